package com.cytavel.messagekit.impl;

import com.cytavel.messagekit.listener.MessageColleague;
import com.cytavel.messagekit.view.HLMessageCustomView;

/**
 * 自定义消息展示View的外观接口
 *
 */
public interface HLMessageCustomViewController {
    /**
     * 设定消息中介者
     */
    HLMessageCustomView setMessageColleague(MessageColleague hyMessageColleague);

    /**
     * 一条消息展示
     */
    void show();

    /**
     * 取消
     */
    void cancel();
}
