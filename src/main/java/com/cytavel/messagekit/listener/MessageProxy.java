/*
 * Forwards display, watch and lookup calls to one swappable scene; with no target, display returns
 * false and the lookups return null.
 */
package com.cytavel.messagekit.listener;

import android.app.Activity;

import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.impl.HLMessageScene;
import com.cytavel.messagekit.view.HLMessagePusher;

/**
 * 消息代理
 */
public class MessageProxy {


    private HLMessageScene target;


    /**
     * The target persists until the next call, so a proxy shared by callers keeps whatever scene
     * was set last.
     */
    public MessageProxy setTarget(HLMessageScene messageScene) {
        this.target = messageScene;
        return this;
    }


    /**
     * 显示消息
     *
     * @param businessId 页面Id
     */
    public boolean display(String businessId, HLMessageModel model, HLMessagePusher.HLMessageStyleType style) {
        return target != null && target.show(businessId, model, style);
    }


    /**
     * 取消消息显示
     */
    public void cancel(String businessId) {
        if (target != null) {
            // Delegates to the scene's watchPage for this id; nothing else is cleared here.
            target.watchPage(businessId);
        }
    }

    /**
     * 获取当前的目标场景的page，即businessId
     */
    public String getCurrentBusinessId() {
        return target != null ? target.getPageName() : null;
    }

    /**
     * 获取当前目标场景的Activity
     */
    public Activity getActivity() {
        return target != null ? target.getActivity() : null;
    }


}
