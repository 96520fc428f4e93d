// Stand-in for the youku player SDK's play timing (com.youku.playerservice.statistics), which no registry serves.
package com.youku.playerservice.statistics;

/** When the steps of one play happened (milliseconds since boot). */
public class PlayTimeTrack {
    public long requestVideoTime;
    public long endReqUpsTime;

    public void onRequestVideo() {
        requestVideoTime = android.os.SystemClock.elapsedRealtime();
    }

    public long startReqUpsTime;
    public long beforeVideoInfoTime;
    public long videoInfoDoneTime;
    public com.youku.upsplayer.data.UpsTimeTraceBean mUpsTimeTraceBean;

    public void onStartReqUps() {
        startReqUpsTime = android.os.SystemClock.elapsedRealtime();
    }

    public void onBeforeVideoInfoGetted() {
        beforeVideoInfoTime = android.os.SystemClock.elapsedRealtime();
    }

    public void onVideoInfoGettedDone() {
        videoInfoDoneTime = android.os.SystemClock.elapsedRealtime();
    }

    public void onEndReqUps() {
        endReqUpsTime = android.os.SystemClock.elapsedRealtime();
    }
}

