// Stand-in for com.alipay.mobile.beehive.eventbus.EventBusManager of the beehive media components, which no registry serves.
package com.alipay.mobile.beehive.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/** The beehive event bus: subscribers register for event names and get each posted event on their thread. */
public final class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();
    private final Map<IEventSubscriber, Registration> mSubscribers = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private static final class Registration {
        final ThreadMode mode;
        final List<String> events;

        Registration(ThreadMode mode, List<String> events) {
            this.mode = mode;
            this.events = events;
        }
    }

    private EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IEventSubscriber subscriber, ThreadMode mode, String... events) {
        mSubscribers.put(subscriber, new Registration(mode, new ArrayList<>(Arrays.asList(events))));
    }

    public synchronized void unregister(IEventSubscriber subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(final Object data, final String event) {
        Map<IEventSubscriber, Registration> subscribers;
        synchronized (this) {
            subscribers = new HashMap<>(mSubscribers);
        }
        for (final Map.Entry<IEventSubscriber, Registration> entry : subscribers.entrySet()) {
            if (!entry.getValue().events.contains(event)) {
                continue;
            }
            Runnable delivery = () -> entry.getKey().onEvent(event, data);
            if (entry.getValue().mode == ThreadMode.UI) {
                mMain.post(delivery);
            } else if (entry.getValue().mode == ThreadMode.BACKGROUND) {
                Executors.newSingleThreadExecutor().execute(delivery);
            } else {
                delivery.run();
            }
        }
    }
}
