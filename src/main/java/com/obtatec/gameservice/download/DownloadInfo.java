package com.obtatec.gameservice.download;

/**
 * The saved record of one download: where it comes from and goes to, its lengths and state.
 */
public class DownloadInfo {

  private final String taskId;
  private long totalLength;
  private long downloadedLength;
  private final String url;
  private final String savePath;
  private final String fileName;
  private int state;

  public DownloadInfo(String taskId, long totalLength, long downloadedLength, String url,
      String savePath, String fileName, int state) {
    this.taskId = taskId;
    this.totalLength = totalLength;
    this.downloadedLength = downloadedLength;
    this.url = url;
    this.savePath = savePath;
    this.fileName = fileName;
    this.state = state;
  }

  public String getTaskId() {
    return taskId;
  }

  public long getTotalLength() {
    return totalLength;
  }

  public void setTotalLength(long totalLength) {
    this.totalLength = totalLength;
  }

  public long getDownloadedLength() {
    return downloadedLength;
  }

  public void setDownloadedLength(long downloadedLength) {
    this.downloadedLength = downloadedLength;
  }

  public String getUrl() {
    return url;
  }

  public String getSavePath() {
    return savePath;
  }

  public String getFileName() {
    return fileName;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }
}
