// Stand-in for com.alibaba.ariver.console.view.IConsoleView of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.console.view;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/** The debug console's view: it takes console messages and is shown over the app. */
public interface IConsoleView {
    void sendMsg(String action, JSONObject payLoad);

    View getView();

    void destroy();
}
