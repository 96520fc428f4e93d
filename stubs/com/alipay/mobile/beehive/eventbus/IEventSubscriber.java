// Stand-in for com.alipay.mobile.beehive.eventbus.IEventSubscriber of the mPaaS beehive component library, which no registry serves.
package com.alipay.mobile.beehive.eventbus;

/** Hears the events it registered for. */
public interface IEventSubscriber {
    void onEvent(String event, Object data);
}
