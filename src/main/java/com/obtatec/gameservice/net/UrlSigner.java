package com.obtatec.gameservice.net;

import com.obtatec.gameservice.utils.AppUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a url for the game server: appends the app key, a timestamp and the MD5 of the three.
 */
public final class UrlSigner {

  private UrlSigner() {
  }

  public static String sign(String url) {
    String appKey = AppUtils.getAppKey();
    String ts = String.valueOf(System.currentTimeMillis() / 1000);
    StringBuilder signed = new StringBuilder(url);
    signed.append(url.contains("?") ? "&" : "?");
    signed.append("appKey=").append(appKey).append("&ts=").append(ts);
    signed.append("&sign=").append(md5(url + appKey + ts));
    return signed.toString();
  }

  private static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
