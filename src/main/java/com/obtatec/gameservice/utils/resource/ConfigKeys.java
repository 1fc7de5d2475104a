package com.obtatec.gameservice.utils.resource;

import com.obtatec.game.offlinesdk.R;

/**
 * Ids of the game service's strings, read through AppUtils.getString.
 */
public final class ConfigKeys {

  /** Text a server reply holds when the login has expired. */
  public static final int LOGIN_EXPIRED = R.string.gs_login_expired;
  public static final int NETWORK_ERROR = R.string.gs_network_error;
  public static final int DOWNLOAD_FAILED = R.string.gs_download_failed;

  private ConfigKeys() {
  }
}
