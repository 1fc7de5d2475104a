package com.obtatec.gameservice.event;

/**
 * Receives the status events it was registered for with StatusReporter.
 */
public interface StatusListener {

  void onStatusChanged(int event, Object... params);
}
