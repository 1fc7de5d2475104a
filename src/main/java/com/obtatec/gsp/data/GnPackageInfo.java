/*
 * Package name and version name of an installed app.
 */
package com.obtatec.gsp.data;

/**
 * 已安装应用的包名和版本名
 */
public class GnPackageInfo {
    public String packageName;
    public String versionName;
}
