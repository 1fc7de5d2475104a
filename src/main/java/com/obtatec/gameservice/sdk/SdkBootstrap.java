package com.obtatec.gameservice.sdk;

import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.event.StatusListener;
import com.obtatec.gameservice.event.StatusReporter;

/**
 * Starts the game service's background parts once: a request for the game-hall login (event 34)
 * runs AccountManager.autoLogin.
 */
public final class SdkBootstrap {

  private static boolean started = false;

  private SdkBootstrap() {
  }

  public static synchronized void start() {
    if (started) {
      return;
    }
    started = true;
    StatusReporter.register(new StatusListener() {
      @Override
      public void onStatusChanged(int event, Object... params) {
        AccountManager.autoLogin();
      }
    }, 34);
  }
}
