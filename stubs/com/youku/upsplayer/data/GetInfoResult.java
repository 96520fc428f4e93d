// Stand-in for the youku UPS SDK's request result (com.youku.upsplayer.data), which no registry serves.
package com.youku.upsplayer.data;

import java.util.List;
import java.util.Map;

/** The body, headers and connection record of one video-info request. */
public class GetInfoResult {
    public final String data;
    public final Map<String, List<String>> header;
    public final ConnectStat connstat;

    public GetInfoResult(String data, Map<String, List<String>> header, ConnectStat connstat) {
        this.data = data;
        this.header = header;
        this.connstat = connstat;
    }
}

