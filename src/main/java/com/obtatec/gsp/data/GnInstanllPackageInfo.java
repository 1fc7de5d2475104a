/*
 * A downloaded package waiting to be installed: its package name, version name and the path of its
 * file.
 */
package com.obtatec.gsp.data;

/**
 * 已下载、待安装的应用包
 */
public class GnInstanllPackageInfo {
    public String packageName;
    public String versionName;
    public String filePath;

    public GnInstanllPackageInfo(String packageName, String versionName, String filePath) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.filePath = filePath;
    }
}
