/*
 * Shows a message on whichever activity is on top, regardless of page. It watches nothing and
 * reports no page name.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.listener.MessageManager;
import com.cytavel.messagekit.view.HLMessagePusher;

/**
 * 全局消息
 *
 */
public class HLMessageGlobalScene implements HLMessageScene {

    @Override
    public boolean show(String pageUrl, HLMessageModel messageModel, HLMessagePusher.HLMessageStyleType showType) {
        // The result of showDialog is not checked, so show returns true in every case. The
        // activity is read fresh from ActivityUtils on each call.
        MessageManager.getInstance().showDialog(getActivity(), pageUrl, messageModel, showType);
        return true;
    }

    @Override
    public void watchPage(String pageUrl) {

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity();
    }
}
