package com.obtatec.gameservice.utils;

/**
 * Settings the host gives at start: the distribution channel.
 */
public final class AppConfig {

  private static final AppConfig INSTANCE = new AppConfig();
  private String channel = "";

  private AppConfig() {
  }

  public static AppConfig getInstance() {
    return INSTANCE;
  }

  public void setChannel(String channel) {
    this.channel = AppUtils.toSafeString(channel);
  }

  public String getChannel() {
    return channel;
  }
}
