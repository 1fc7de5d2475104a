package com.obtatec.gameservice.utils;

/**
 * Counts the host's resumed activities: the app is in the foreground while the count is above 0.
 */
public final class AppForegroundManager {

  private static final AppForegroundManager INSTANCE = new AppForegroundManager();
  private int resumedCount = 0;

  private AppForegroundManager() {
  }

  public static AppForegroundManager getInstance() {
    return INSTANCE;
  }

  public synchronized void resumeActivityIncrease() {
    resumedCount++;
  }

  public synchronized void resumeActivityDecrease() {
    if (resumedCount > 0) {
      resumedCount--;
    }
  }

  public synchronized boolean isAppInForeground() {
    return resumedCount > 0;
  }
}
