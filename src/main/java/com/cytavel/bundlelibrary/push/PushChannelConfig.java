package com.cytavel.bundlelibrary.push;

/**
 * The notification channel that push messages and the app's own notices post into (created at
 * start-up by the atlas NotificationTask).
 */
public final class PushChannelConfig {

    private static final String CHANNEL_ID = "hello_channel";

    private PushChannelConfig() {
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }
}
