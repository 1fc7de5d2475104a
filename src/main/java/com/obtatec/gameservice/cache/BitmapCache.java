package com.obtatec.gameservice.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.FileUtils;
import com.obtatec.gameservice.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return false;
      }
      try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
          out.write(buffer, 0, len);
        }
      }
      return part.renameTo(file);
    } catch (IOException e) {
      Logger.error("BitmapCache", url, e);
      FileUtils.deleteFile(part);
      return false;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
