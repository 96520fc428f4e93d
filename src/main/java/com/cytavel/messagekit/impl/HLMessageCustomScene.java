/*
 * Hands a message to a business-specific handler instead of showing a dialog. When the message's
 * through map has a non-empty businessId, the whole model is serialized with Gson and passed with
 * that id to ConcreteMessageMediator. The top component name and top activity are then recorded.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.listener.ConcreteMessageMediator;
import com.cytavel.messagekit.listener.MessageManager;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 定制化
 *
 */
public class HLMessageCustomScene implements HLMessageScene {
    private WeakReference<Activity> activityRef;
    public static final String BUSINESS_ID = "businessId";

    private String pageName;

    @Override
    public boolean show(String pageUrl, HLMessageModel messageModel, HLMessagePusher.HLMessageStyleType showType) {
        Logger.i("platformMessage HLMessageCustomScene  show  pageUrl:" + pageUrl);
        // Page and message pairs that MessageManager judges invalid are rejected before the
        // through map is read.
        if (MessageManager.isInvalid(pageUrl, messageModel)) {
            return false;
        }
        Map<String, String> through = messageModel.getThrough();
        // Example: through {businessId: "order"} dispatches with id "order" and returns true. A
        // null map or a missing or empty id returns false and records nothing.
        if (through != null && !TextUtils.isEmpty(through.get(BUSINESS_ID))) {
            Gson gson = new Gson();
            ConcreteMessageMediator.getInstance().showPlatformMessage(gson.toJson(messageModel), through.get(BUSINESS_ID));
            pageName = MessageManager.getInstance().getTopComponentName();
            Activity activity = MessageManager.getInstance().getTopActivity();
            activityRef = activity == null ? null : new WeakReference<>(activity);
            return true;
        }
        return false;
    }

    /**
     * Nothing is watched, so no page event cancels a message shown through this scene.
     */
    @Override
    public void watchPage(String pageUrl) {
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }
}
