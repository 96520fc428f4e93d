// Stand-in for com.alipay.mobile.beehive.utils.event.PlayerEvent of the mPaaS beehive component library, which no registry serves.
package com.alipay.mobile.beehive.utils.event;

import com.youku.playerservice.data.SdkVideoInfo;

/** An event of the video player: its type ("beebus://...", also the id the bus dispatches on), its sender and its data. */
public class PlayerEvent {
    public String type;
    public String eventId;
    public String sender;
    public Object data;

    public PlayerEvent(String type) {
        this.type = type;
        this.eventId = type;
    }

    public PlayerEvent(String type, String sender, Object data) {
        this.type = type;
        this.eventId = type;
        this.sender = sender;
        this.data = data;
    }

    @Override
    public String toString() {
        return "PlayerEvent{" + type + ", " + sender + ", " + data + "}";
    }

    /** The event's value as text (e.g. a position in milliseconds, a url). */
    public String value;
    public Object payload;
    public SdkVideoInfo videoInfo;
    public SdkVideoInfo sdkVideoInfo;
    public String hwDecInfo;
    /** A readable name of the event. */
    public String name;

    public PlayerEvent(String type, String value) {
        this.type = type;
        this.eventId = type;
        this.value = value;
    }
}
