package com.obtatec.gameservice.cache;

import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.FileUtils;
import com.obtatec.gameservice.utils.Logger;

import java.io.File;

/**
 * Deletes cached bitmaps not written for a week.
 */
public final class CacheCleaner {

  private static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

  private CacheCleaner() {
  }

  public static void clean() {
    File[] files = new File(AppUtils.getContext().getCacheDir(), BitmapCache.CACHE_DIR).listFiles();
    if (files == null) {
      return;
    }
    long oldest = System.currentTimeMillis() - MAX_AGE_MILLIS;
    int deleted = 0;
    for (File file : files) {
      if (file.lastModified() < oldest && FileUtils.deleteFile(file)) {
        deleted++;
      }
    }
    Logger.info("CacheCleaner", "deleted " + deleted + " stale files");
  }
}
