// Stand-in for com.alibaba.ariver.console.DebugConsolePoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.console;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** The debug console of an app. */
public interface DebugConsolePoint extends Extension {
    void showToggleButton(boolean show);

    /** Prints a message in the console ({"data":{"content":..,"type":"console_log"|..}}). */
    void sendMsgToConsoleView(com.alibaba.fastjson.JSONObject message);
}
