// Stand-in for com.alibaba.ariver.console.RVDebugConsoleProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.console;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The debug console (vConsole) toggle of an app. */
public interface RVDebugConsoleProxy extends Proxiable {
    boolean getToggleButtonVisible(String appId);

    void setToggleButtonVisible(String appId, boolean visible);

    /** The console's height over the activity, in pixels (-1 without an activity). */
    int getDebugConsoleViewHeight(android.app.Activity activity);

    /** Makes the console's view (a page of the debug panel app) for the app of the start token. */
    void initConsoleView(android.app.Activity activity, long consoleHostAppStartToken, ConsoleViewCreateCallback callback);

    int getConsoleToggleButtonColor(android.app.Activity activity);
}
