package com.obtatec.gameservice.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short Toast in the application context, from any thread.
 */
public final class Toaster {

  private Toaster() {
  }

  public static void show(final String msg) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
