// Stand-in for the youku player SDK's video-info request (com.youku.playerservice.data), which no registry serves.
package com.youku.playerservice.data;

import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.upsplayer.data.ConnectStat;

/** Asks for the play info of a video. */
public interface IVideoInfoRequest {
    interface Callback {
        void onSuccess(SdkVideoInfo videoInfo);

        void onFailure(VideoRequestError error);

        void onStat(ConnectStat stat);
    }

    void request(PlayVideoInfo playVideoInfo, Callback callback);

    /** Drops the answer of the request under way. */
    void cancel();
}

