// Stand-in for the youku UPS SDK's network task (com.youku.upsplayer.network), which no registry serves.
package com.youku.upsplayer.network;

import com.youku.upsplayer.data.GetInfoResult;
import com.youku.upsplayer.data.RequestData;

/** Runs one video-info request. */
public interface INetworkTask {
    GetInfoResult getData(RequestData requestData);
}

