package com.obtatec.gameservice.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the game service.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * Copies src over dst, creating dst's folder; true on success.
   */
  public static boolean copyFile(File src, File dst) {
    if (src == null || !src.isFile()) {
      return false;
    }
    makeDirs(dst.getParentFile());
    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
      byte[] buffer = new byte[8192];
      int len;
      while ((len = in.read(buffer)) > 0) {
        out.write(buffer, 0, len);
      }
      return true;
    } catch (IOException e) {
      Logger.error("FileUtils", Logger.getCallerInfo(), e);
      return false;
    }
  }

  public static boolean deleteFile(File file) {
    return file != null && file.delete();
  }

  public static boolean makeDirs(File dir) {
    return dir != null && (dir.isDirectory() || dir.mkdirs());
  }
}
