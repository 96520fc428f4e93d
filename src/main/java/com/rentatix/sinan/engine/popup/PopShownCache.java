/*
 * In-memory record of which event keys have had their popup marked as shown; the flags live only
 * as long as this instance.
 */
package com.rentatix.sinan.engine.popup;

import android.content.Context;

import java.util.HashMap;

public class PopShownCache {

  private Context context;
  private HashMap<String, Boolean> shownFlags = new HashMap<>();

  public boolean isShown(String eventKey) {
    // An unknown key yields null, which is not Boolean.TRUE, so it reads as not shown.
    return shownFlags.get(eventKey) == Boolean.TRUE;
  }

  public void markShown(String eventKey) {
    shownFlags.put(eventKey, true);
  }

}
