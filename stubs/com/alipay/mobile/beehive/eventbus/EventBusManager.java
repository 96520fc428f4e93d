// Stand-in for com.alipay.mobile.beehive.eventbus.EventBusManager of the mPaaS beehive component library, which no registry serves.
package com.alipay.mobile.beehive.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Named events between components: each post reaches the subscribers of its name on their thread. */
public final class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    private static final class Registration {
        final IEventSubscriber subscriber;
        final ThreadMode mode;
        final List<String> events;

        Registration(IEventSubscriber subscriber, ThreadMode mode, List<String> events) {
            this.subscriber = subscriber;
            this.mode = mode;
            this.events = events;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(IEventSubscriber subscriber, ThreadMode mode, String... events) {
        List<String> names = new ArrayList<>();
        for (String e : events) {
            names.add(e);
        }
        registrations.add(new Registration(subscriber, mode, names));
    }

    public void unregister(IEventSubscriber subscriber) {
        for (Registration r : registrations) {
            if (r.subscriber == subscriber) {
                registrations.remove(r);
            }
        }
    }

    public void post(String event) {
        post(null, event);
    }

    public void post(final Object data, final String event) {
        for (final Registration r : registrations) {
            if (!r.events.contains(event)) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    r.subscriber.onEvent(event, data);
                }
            };
            if (r.mode == ThreadMode.UI) {
                main.post(call);
            } else if (r.mode == ThreadMode.BACKGROUND) {
                background.execute(call);
            } else {
                call.run();
            }
        }
    }
}
