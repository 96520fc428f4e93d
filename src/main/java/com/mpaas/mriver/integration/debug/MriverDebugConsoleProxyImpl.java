/*
 * Backs the debug console: it remembers whether the toggle button is shown, sizes the console
 * panel, and creates the console as a page of a fixed debug panel app. Toggle visibility is stored
 * in KVStorageProxy as the string form of a boolean, under the caller's key and a fixed field
 * name. The panel height is three quarters of the screen height; the width is used instead when
 * landscape is reported but the metrics still have height at or above width. initConsoleView opens
 * /dist/index.html in that app and wraps the resulting page in MriverConsoleView for the callback.
 */
package com.mpaas.mriver.integration.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.proxy.RVScreenOrientationProxy;
import com.alibaba.ariver.console.ConsoleViewCreateCallback;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.integration.CreatePageCallback;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.MriverResourceIds;

public class MriverDebugConsoleProxyImpl implements RVDebugConsoleProxy {

  private static final String TAG = "NebulaDebugConsoleProxyImpl";
  private static final String KEY_TOGGLE_BUTTON_VISIBLE = "toggle_button_visible";
  private static final String DEBUG_PANEL_APP_ID = "68687029";

  @Override
  public void setToggleButtonVisible(String toggleButtonKey, boolean visible) {
    RVProxy.get(KVStorageProxy.class).putString(toggleButtonKey, KEY_TOGGLE_BUTTON_VISIBLE, String.valueOf(visible));
  }

  @Override
  public boolean getToggleButtonVisible(String toggleButtonKey) {
    String visible = RVProxy.get(KVStorageProxy.class).getString(toggleButtonKey, KEY_TOGGLE_BUTTON_VISIBLE);
    // parseBoolean returns false for null and for any text other than "true" in any letter case,
    // so an unset key reads as hidden.
    return Boolean.parseBoolean(visible);
  }

  @Override
  public int getDebugConsoleViewHeight(Activity activity) {
    return getDebugPanelHeight(activity);
  }

  private int getDebugPanelHeight(Activity context) {
    if (context == null) {
      // -1 means there is no activity to measure.
      return -1;
    }
    String orientation = RVProxy.get(RVScreenOrientationProxy.class).getScreenOrientation(context);
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    RVLogger.d(TAG, "getDebugPanelHeight orientation: " + orientation);

    int heightPixels = dm.heightPixels;
    int widthPixels = dm.widthPixels;

    // Landscape reported with portrait-shaped metrics, such as 1080x2340, makes 1080 the height
    // and gives 810. Without that condition, 2340 gives 1755.
    if ("landscape".equals(orientation) && heightPixels >= widthPixels) {
      heightPixels = widthPixels;
    }
    int realHeight = heightPixels;
    RVLogger.d(TAG, "getDebugPanelHeight realHeight: " + realHeight);
    // The cast truncates: a height of 1001 gives 750.75 and returns 750.
    return (int) (realHeight * 0.75);
  }

  @Override
  public void initConsoleView(Activity activity, long consoleHostAppStartToken, final ConsoleViewCreateCallback callback) {
    Bundle bundle = new Bundle();
    // The host app's start token goes into the page's start parameters next to the console entry
    // URL.
    bundle.putLong("consoleHostAppStartToken", consoleHostAppStartToken);
    bundle.putString("url", "/dist/index.html");
    RVMain.createPage(activity, DEBUG_PANEL_APP_ID, true, bundle, null,
        new CreatePageCallback() {
          @Override
          public void onPageCreate(com.alibaba.ariver.app.api.Page page) {
            // A null page means creation failed. The callback is then never called, so the caller
            // gets no console view.
            if (page != null) {
              MriverConsoleView consoleView = new MriverConsoleView(page);
              if (callback != null) {
                callback.onConsoleViewCreated(consoleView);
              }
            }
          }
        });

  }

  @Override
  public int getConsoleToggleButtonColor(Activity activity) {
    return activity.getResources().getColor(MriverResourceIds.color.mrv_console_toggle_button_background);
  }
}
