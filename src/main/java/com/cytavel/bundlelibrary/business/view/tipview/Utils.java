/*
 * Static helpers for the tooltip package. They find an Activity by unwrapping a Context, compare
 * two possibly null objects, test whether one rectangle contains another allowing some overhang,
 * and format log messages that are routed to Logger2 by Android log priority. The private
 * constructor keeps the class from being instantiated.
 */
package com.cytavel.bundlelibrary.business.view.tipview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.Log;

import com.cytavel.publicbundle.logger.Logger2;

/**
 * Collection of helper methods.
 */
public class Utils {

  private Utils() {
  }

  /**
   * Given a context, will attempt to return an {@link android.app.Activity}.
   */
  static Activity getActivity(final Context context) {
    if (context == null) {
      return null;
    } else if (context instanceof Activity) {
      return (Activity) context;
    } else if (context instanceof ContextWrapper) {
      // The method recurses down the ContextWrapper chain. A theme wrapper around an Activity
      // returns that Activity, and a chain that ends in a context that is neither an Activity nor
      // a wrapper returns null.
      return getActivity(((ContextWrapper) context).getBaseContext());
    }

    return null;
  }

  /**
   * Compare two nullable objects for equality.
   */
  static boolean equals(final Object o1, final Object o2) {
    if (o1 == null) {
      // Two nulls count as equal, and a null never equals a non-null value.
      return o2 == null;
    }

    return o1.equals(o2);
  }

  static boolean rectContainsRectWithTolerance(final Rect toCheck,
      final Rect target,
      final int tolerance) {
    // The target is shrunk by the tolerance on every side before the test. For example, a target
    // of (0,0,100,100) with tolerance 5 is checked as (5,5,95,95), so the target may overhang
    // toCheck by up to 5 pixels.
    return toCheck.contains(
        target.left + tolerance,
        target.top + tolerance,
        target.right - tolerance,
        target.bottom - tolerance
    );
  }

  static void log(final String tag, final int priority, final String message,
      final Object... args) {
    // VERBOSE, ASSERT and any other unmatched priority fall to the verbose branch. Every branch
    // formats the message with String.format before logging it.
    switch (priority) {
      case Log.DEBUG:
        Logger2.debug(tag, String.format(message, args));
        break;
      case Log.ERROR:
        Logger2.error(tag, String.format(message, args));
        break;
      case Log.INFO:
        Logger2.info(tag, String.format(message, args));
        break;
      case Log.WARN:
        Logger2.warn(tag, String.format(message, args));
        break;
      default:
        Logger2.verbose(tag, String.format(message, args));
    }
  }
}
