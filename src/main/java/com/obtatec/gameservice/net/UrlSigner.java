package com.obtatec.gameservice.net;

import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gsp.util.GnCommonUtil;

import java.nio.charset.StandardCharsets;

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
    signed.append("&sign=").append(GnCommonUtil.hash((url + appKey + ts).getBytes(StandardCharsets.UTF_8)));
    return signed.toString();
  }
}
