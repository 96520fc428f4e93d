package com.cytavel.messagekit.listener;

/**
 * 消息中介者
 */
public abstract class MessageMediator {

    /**
     * 显示平台消息
     */
    public abstract void show(String businessId);


    /**
     * 隐藏业务消息
     */
    public abstract void hide(String businessId);

}
