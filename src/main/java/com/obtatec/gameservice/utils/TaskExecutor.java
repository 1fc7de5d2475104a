package com.obtatec.gameservice.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the game service's background work on a small pool of daemon threads.
 */
public final class TaskExecutor {

  private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
    private int count = 0;

    @Override
    public synchronized Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "gs-task-" + (++count));
      thread.setDaemon(true);
      return thread;
    }
  });

  private TaskExecutor() {
  }

  public static void execute(Runnable task) {
    POOL.execute(task);
  }
}
