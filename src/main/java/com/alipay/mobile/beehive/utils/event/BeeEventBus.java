package com.alipay.mobile.beehive.utils.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按事件ID分发播放器事件的EventBus
 */
public class BeeEventBus {

    /**
     * Keys and lists appear on first registration, and nothing here removes them.
     */
    private Map<String, List<IEventListener>> listenerMap = new HashMap<>();

    /**
     * Add Listener for some event types.
     * @param eventList a list of event types; an empty list registers the listener under the "beebus://all" key
     */
    public final void addListener(List<String> eventList, IEventListener eventListener) {
        if (eventList.size() == 0) {
            List<IEventListener> listeners = getOrCreateListeners("beebus://all");
            if (listeners != null) {
                // contains uses equals, so adding the same listener twice under one key keeps a
                // single entry.
                if (!listeners.contains(eventListener)) {
                    listeners.add(eventListener);
                }
            }
        } else {
            for (String eventIndex : eventList) {
                // Null or empty ids are skipped, so a list holding only empty strings registers
                // nothing, unlike an empty list.
                if (!TextUtils.isEmpty(eventIndex)) {
                    List<IEventListener> listeners = getOrCreateListeners(eventIndex);
                    if (listeners != null) {
                        if (!listeners.contains(eventListener)) {
                            listeners.add(eventListener);
                        }
                    }
                }
            }
        }
    }

    public final void postEvent(PlayerEvent playerEvent) {
        dispatchEvent(playerEvent);
    }

    @SuppressWarnings("ConstantConditions")
    private void dispatchEvent(PlayerEvent playerEvent) {
        if (listenerMap.size() <= 0) {
            return;
        }

        Set<String> allEventIds = listenerMap.keySet();
        if (allEventIds == null || allEventIds.size() <= 0) {
            return;
        }
        // HashMap key order is unspecified, so catch-all listeners may run before or after exact
        // matches; a listener in both lists gets the event twice.
        for (String eventId : allEventIds) {
            // An event with a null or empty id reaches no one, not even catch-all listeners.
            if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(playerEvent.eventId)) {
                continue;
            }
            // An exact, case-sensitive match counts, and the "beebus://all" list receives every
            // event.
            if (eventId.equals(playerEvent.eventId) || "beebus://all".equals(eventId)) {
                List<IEventListener> listeners = listenerMap.get(eventId);
                notifyListeners(listeners, playerEvent);
            }
        }
    }

    private static void notifyListeners(List<IEventListener> listeners, PlayerEvent playerEvent) {
        if (listeners == null || listeners.size() <= 0) {
            return;
        }

        // Calls run on the posting thread in registration order; consumeEvent's result is ignored,
        // so no listener can stop delivery to the rest.
        for (IEventListener listener : listeners) {
            if (listener != null) {
                listener.consumeEvent(playerEvent);
            }
        }
    }

    private List<IEventListener> getOrCreateListeners(String eventIndex) {
        if (TextUtils.isEmpty(eventIndex) || listenerMap == null) {
            return null;
        }
        List<IEventListener> listeners = listenerMap.get(eventIndex);
        if (listeners == null) {
            listeners = new ArrayList<IEventListener>();
            listenerMap.put(eventIndex, listeners);
        }
        return listeners;
    }

    /**
     * 事件监听器
     */
    public interface IEventListener {
        /**
         * 监听器的执行方法
         * 
         * @param event 事件
         */
        boolean consumeEvent(PlayerEvent event);
    }

}
