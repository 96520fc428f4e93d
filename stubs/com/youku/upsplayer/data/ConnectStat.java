// Stand-in for the youku UPS SDK's connection record (com.youku.upsplayer.data.ConnectStat), which no registry serves.
package com.youku.upsplayer.data;

import com.youku.upsplayer.module.UtAntiTheaftBean;

import java.util.List;
import java.util.Map;

/** What one video-info request's connection did. */
public class ConnectStat {
    public String url;
    public boolean connect_success;
    public long connect_time;
    public long read_time;
    public int response_code;
    public String errMsg;
    public Map<String, List<String>> header;
    public String rawUpsData;
    public UtAntiTheaftBean utMsg;
    public UpsTimeTraceBean mUpsTimeTraceBean;
}
