/*
 * Logger backend that prints each non-null message to Android logcat with the given priority and
 * tag.
 */
package com.qo.logger;

import android.util.Log;


public final class LogCatImpl extends Logger {
  @Override
  protected final void logImpl(int priority, String tag, String msg) {
    if (msg != null) {
      Log.println(priority, tag, msg);
    }
  }
}
