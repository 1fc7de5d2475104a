/*
 * Plain holder for one sub-component's config entry, with public fields filled by whoever parses
 * the config.
 */
package com.obtatec.gsp.data;

/**
 * assets/gionee/gn_component_config.json中的一个子部件配置
 */
public class GnComponentConfigData {
    public int id;
    public String name;
    public String packageName;
    public String path;
    public String currentVersion;
    public String product;
    public String minVersion;
    public String rom;
    public String model;
    public String platform;
    public String md5;
    public boolean test;
    public String gameSDKVersion;

    @Override
    public String toString() {
        // Only id, name, packageName and currentVersion are printed, so entries that differ in
        // other fields print alike.
        return "GnComponentConfigData[id=" + id + ", name=" + name + ", packageName=" + packageName
                + ", currentVersion=" + currentVersion + "]";
    }
}
