package com.obtatec.gameservice.task;

import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.utils.HttpUtils;

/**
 * A GET to the game server, run by TaskExecutor: a readable reply that does not say the login
 * expired goes to onRequestSuccess, anything else to onRequestFailed, both on the worker thread.
 */
public abstract class BaseRequestTask implements Runnable {

  protected abstract String getRequestUrl();

  protected void onRequestFailed(String data) {
  }

  protected void onRequestSuccess(String data) {
  }

  @Override
  public void run() {
    String data = HttpUtils.get(getRequestUrl());
    if (HttpUtils.isValidResponse(data) && !AccountManager.isSessionExpired(data)) {
      onRequestSuccess(data);
    } else {
      onRequestFailed(data);
    }
  }
}
