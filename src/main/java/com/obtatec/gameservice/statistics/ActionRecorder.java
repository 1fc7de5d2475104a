package com.obtatec.gameservice.statistics;

import com.obtatec.gameservice.utils.EventReporter;
import com.obtatec.gameservice.utils.Logger;

/**
 * Records the user's actions for the analytics log, tagged with EventReporter's values.
 */
public final class ActionRecorder {

  private static final ActionRecorder INSTANCE = new ActionRecorder();

  private ActionRecorder() {
  }

  public static ActionRecorder getInstance() {
    return INSTANCE;
  }

  public void record(String category, String action) {
    Logger.info("ActionRecorder", EventReporter.getTags() + " " + category + ": " + action);
  }

  public void record(String category, String action, String key, String value) {
    Logger.info("ActionRecorder",
        EventReporter.getTags() + " " + category + ": " + action + " " + key + "=" + value);
  }
}
