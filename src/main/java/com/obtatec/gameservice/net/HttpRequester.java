package com.obtatec.gameservice.net;

import android.net.Uri;

import com.obtatec.gameservice.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the game service's requests from a url and its parameters.
 */
public final class HttpRequester {

  private HttpRequester() {
  }

  /**
   * Posts params as a form on the caller's thread; the reply body, or null.
   */
  public static String post(String url, HashMap<String, String> params) {
    String form = Uri.parse(request("", params)).getEncodedQuery();
    return HttpUtils.post(url, form == null ? "" : form);
  }

  /**
   * The url with params appended as its query, for a GET.
   */
  public static String request(String url, HashMap<String, String> params) {
    Uri.Builder builder = Uri.parse(url).buildUpon();
    for (Map.Entry<String, String> param : params.entrySet()) {
      builder.appendQueryParameter(param.getKey(), param.getValue());
    }
    return builder.build().toString();
  }
}
