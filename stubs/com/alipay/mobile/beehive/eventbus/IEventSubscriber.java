// Stand-in for com.alipay.mobile.beehive.eventbus.IEventSubscriber of the beehive media components, which no registry serves.
package com.alipay.mobile.beehive.eventbus;

/** Gets the events it registered for. */
public interface IEventSubscriber {
    void onEvent(String event, Object data);
}
