package com.cytavel.bundlelibrary.notification;

import com.cytavel.bundlelibrary.push.PushChannelConfig;

/**
 * The channel that the app's own notifications post into: the one the start creates for push.
 */
public class NotificationChannelHelper {

    public static String getChannelId() {
        return PushChannelConfig.getChannelId();
    }
}
