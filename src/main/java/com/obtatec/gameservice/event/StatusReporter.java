package com.obtatec.gameservice.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game service's status bus: report delivers an event, on the reporting thread, to each
 * listener registered for its number. Listeners may report or register from inside a callback.
 */
public final class StatusReporter {

  private static final Map<Integer, List<StatusListener>> LISTENERS =
      new ConcurrentHashMap<Integer, List<StatusListener>>();

  private StatusReporter() {
  }

  public static void register(StatusListener listener, int... events) {
    for (int event : events) {
      List<StatusListener> list = LISTENERS.get(event);
      if (list == null) {
        LISTENERS.putIfAbsent(event, new CopyOnWriteArrayList<StatusListener>());
        list = LISTENERS.get(event);
      }
      if (!list.contains(listener)) {
        list.add(listener);
      }
    }
  }

  public static void report(int event, Object... values) {
    List<StatusListener> list = LISTENERS.get(event);
    if (list == null) {
      return;
    }
    for (StatusListener listener : list) {
      listener.onStatusChanged(event, values);
    }
  }

  public static void post(int event, Object[] values) {
    report(event, values);
  }
}
