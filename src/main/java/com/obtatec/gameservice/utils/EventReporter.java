package com.obtatec.gameservice.utils;

/**
 * Keeps the values the host's analytics reports are tagged with (app key, node, channel,
 * version); ActionRecorder writes them with each action.
 */
public final class EventReporter {

  private static String tags = "";

  private EventReporter() {
  }

  public static void init(String appKey, String nodeCode, String channel, String version) {
    tags = "[" + appKey + "/" + nodeCode + "/" + channel + "/" + version + "]";
    Logger.info("EventReporter", "init " + tags);
  }

  public static String getTags() {
    return tags;
  }
}
