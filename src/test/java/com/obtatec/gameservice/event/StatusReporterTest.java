/*
 * Registers one listener for events 1001 and 1002 and reports three events, checking that only the
 * registered events reach it, including one reported from inside its own callback.
 */
package com.obtatec.gameservice.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusReporterTest {

  @Test
  public void listenerGetsOnlyItsEventsAndMayReportFromItsCallback() {
    final List<String> got = new ArrayList<String>();
    StatusReporter.register(new StatusListener() {
      @Override
      public void onStatusChanged(int event, Object... params) {
        got.add(event + Arrays.toString(params));
        // got.add runs before the nested report, so 1002 is recorded after 1001.
        if (event == 1001) {
          StatusReporter.report(1002, "again");
        }
      }
    }, 1001, 1002);

    StatusReporter.report(1000, "other");
    StatusReporter.report(1001, 7, "a");
    // Event 1003 is not registered, so it must not show up in got.
    StatusReporter.post(1003, new Object[] {"nobody"});

    assertEquals(Arrays.asList("1001[7, a]", "1002[again]"), got);
  }
}
