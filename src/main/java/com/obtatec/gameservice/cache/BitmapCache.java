package com.obtatec.gameservice.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.FileUtils;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gsp.util.GnHttpRequester;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmaps by key: an http(s) url is downloaded once into the cache folder (getCacheFile), any
 * other key is an account name whose avatar lives in getAvatarFile. Bitmaps handed to putBitmap
 * are kept in memory and win over the files.
 */
public final class BitmapCache {

  static final String CACHE_DIR = "gs_bitmap";
  private static final String AVATAR_DIR = "gs_avatar";
  private static final Map<String, Bitmap> MEMORY = new ConcurrentHashMap<String, Bitmap>();

  private BitmapCache() {
  }

  public static void putBitmap(String key, Bitmap bitmap) {
    if (!TextUtils.isEmpty(key) && bitmap != null) {
      MEMORY.put(key, bitmap);
    }
  }

  /**
   * Null when the key is empty or nothing can be had for it. A url is fetched on the caller's
   * thread.
   */
  public static Bitmap getBitmap(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    Bitmap bitmap = MEMORY.get(key);
    if (bitmap != null) {
      return bitmap;
    }
    File file;
    if (key.startsWith("http://") || key.startsWith("https://")) {
      file = getCacheFile(key);
      if (!file.isFile() && !download(key, file)) {
        return null;
      }
    } else {
      file = getAvatarFile(key);
    }
    return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
  }

  /**
   * The avatar scaled to the size it is shown at.
   */
  public static Bitmap getDisplayBitmap(Bitmap bitmap) {
    int size = AppUtils.getDimen(R.dimen.gs_avatar_size);
    return Bitmap.createScaledBitmap(bitmap, size, size, true);
  }

  public static File getCacheFile(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    return new File(new File(AppUtils.getContext().getCacheDir(), CACHE_DIR), fileName(url));
  }

  public static File getAvatarFile(String accountName) {
    if (TextUtils.isEmpty(accountName)) {
      return null;
    }
    return new File(new File(AppUtils.getContext().getFilesDir(), AVATAR_DIR), fileName(accountName));
  }

  private static String fileName(String key) {
    return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
  }

  private static boolean download(String url, File file) {
    FileUtils.makeDirs(file.getParentFile());
    File part = new File(file.getPath() + ".part");
    if (GnHttpRequester.saveUrlAs(url, part.getPath()) && part.renameTo(file)) {
      return true;
    }
    Logger.info("BitmapCache", "not fetched: " + url);
    FileUtils.deleteFile(part);
    return false;
  }
}
