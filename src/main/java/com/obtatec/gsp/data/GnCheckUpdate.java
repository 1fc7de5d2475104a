package com.obtatec.gsp.data;

/**
 * 检查更新的数据
 */
public class GnCheckUpdate {
}
