package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.view.HLMessagePusher;

/**
 * 定义页面消息接口
 *
 */
public interface HLMessageScene {

    /** 显示消息
     * @param pageUrl 页面标识
     * @param messageModel 消息对象
     * @param showType 消息显示类型
     * @return 是否支持显示
     */
    boolean show(String pageUrl, HLMessageModel messageModel, HLMessagePusher.HLMessageStyleType showType);

    /**
     * 观察页面变化
     */
    void watchPage(String pageUrl);

    /** 得到页面名字
     * @return 页面名字
     */
    String getPageName();

    /**
     * 获取当前Activity
     */
    Activity getActivity();

}
