// Stand-in for the youku player SDK's request listener (com.youku.playerservice.data.request), which no registry serves.
package com.youku.playerservice.data.request;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.upsplayer.data.ConnectStat;

/** The end of a video-info request. */
public interface OnVideoRequestListener {
    void onSuccess(SdkVideoInfo videoInfo);

    void onFailed(VideoRequestError error);

    void onStat(ConnectStat stat);
}

