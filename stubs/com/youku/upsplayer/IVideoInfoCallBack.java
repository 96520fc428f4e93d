// Stand-in for the youku UPS SDK (com.youku.upsplayer), which no registry serves.
package com.youku.upsplayer;

import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.module.VideoInfo;

/** The answer of a video-info request. */
public interface IVideoInfoCallBack {
    void onGetVideoInfoResult(VideoInfo videoInfo, ConnectStat stat);
}

