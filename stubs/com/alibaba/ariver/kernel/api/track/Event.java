// Stand-in for com.alibaba.ariver.kernel.api.track.Event of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.track;

/** An engine event: its kind, track id and when it happened. */
public class Event {
    private String mTrackId;
    private final long mTimestamp;

    public Event() {
        this(android.os.SystemClock.elapsedRealtime());
    }

    public Event(long timestamp) {
        mTimestamp = timestamp;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public void setTrackId(String trackId) {
        mTrackId = trackId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /** How long something took. */
    public static class Cost extends Event {
        public final long cost;

        public Cost(long cost) {
            this.cost = cost;
        }
    }

    /** A point in time passed. */
    public static class Stub extends Event {
        public Stub(long timestamp) {
            super(timestamp);
        }
    }

    /** Something went wrong. */
    public static class Error extends Event {
        public final String errorMsg;

        public Error(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

    /** Something went wrong that stops the page (e.g. a white screen). */
    public static class Fatal extends Event {
        public final String type;
        public final String errorMsg;

        public Fatal(String trackId, String type, String errorMsg) {
            setTrackId(trackId);
            this.type = type;
            this.errorMsg = errorMsg;
        }
    }
}
