/*
 * Base for message views. The mediator injects itself into each colleague on registration, and
 * init and initData return the colleague so that setup calls chain.
 */
package com.cytavel.messagekit.listener;

import android.content.Context;
import android.view.View;

/**
 * 消息视图同事类
 */
public abstract class MessageColleague {

    protected MessageMediator mediator;


    public void setMediator(MessageMediator mediator) {
        this.mediator = mediator;
    }


    public abstract MessageColleague initData(String data);

    public abstract MessageColleague init(Context context);

    public abstract View getView();

}
