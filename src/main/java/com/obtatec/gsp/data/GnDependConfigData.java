/*
 * A sub-component id and the ids it depends on.
 */
package com.obtatec.gsp.data;

/**
 * assets/gionee/gn_depend_config.json中的一项：子部件id及其依赖的子部件id
 */
public class GnDependConfigData {
    public int id;
    public int[] depend;
}
