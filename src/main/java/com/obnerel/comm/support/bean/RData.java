/*
 * Public-field data holder for one result item: app and package names, download and rpk URIs, and
 * integer download and install settings.
 */
package com.obnerel.comm.support.bean;

public class RData {
	public String appName;
	public int bDownloadOpen;
	public int downloadTimeEnd;
	public int downloadTimeStart;
	public String downloadUrl;
	public int installCount;
	public int installTimeEnd;
	public int installTimeStart;
	public String pkgName;
	public String rpkUri;
	public String appPkgName;
}
