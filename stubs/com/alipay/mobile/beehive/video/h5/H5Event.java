// Stand-in for the beehive video player's event to the page (com.alipay.mobile.beehive.video.h5), which no registry serves.
package com.alipay.mobile.beehive.video.h5;

/**
 * What the player tells an embed view: event 0 a state (code = the state), 1 progress (extra a
 * TimeStruct), 2 full screen (desc the direction, extra the flag), 3 a toolbar action (desc its
 * name), 4 controls shown or hidden, 5 a tap (extra the point), -1 an error or info (code, desc).
 */
public class H5Event {
    public int event;
    public int code;
    public String desc;
    public Object extra;

    public H5Event(int event, int code, String desc) {
        this(event, code, desc, null);
    }

    public H5Event(int event, int code, String desc, Object extra) {
        this.event = event;
        this.code = code;
        this.desc = desc;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "H5Event{" + event + ", " + code + ", " + desc + ", " + extra + "}";
    }

    /** Play progress in ms: the position, the time played so far, the video's length. */
    public static class TimeStruct {
        public long curTime;
        public long curPlayTime;
        public long duration;

        public TimeStruct(long curTime, long curPlayTime, long duration) {
            this.curTime = curTime;
            this.curPlayTime = curPlayTime;
            this.duration = duration;
        }
    }
}
