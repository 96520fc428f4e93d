package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * Platform statistics events.
 */
public class StatisticsUtil {

    private static final String CATEGORY = "platform";

    public static void trackEvent(Context context, String eventId, String value) {
        UbtTracker.getInstance().track(new CustomUbtEvent(eventId, CATEGORY).putBusinessInfo("value", value));
    }

    /** An unfinished order was found at start-up. */
    public static void trackOrderFound(Context context) {
        UbtTracker.getInstance().track(new CustomUbtEvent("client.init.orderFound", CATEGORY));
    }
}
