// Stand-in for com.alibaba.ariver.kernel.api.track.EventTrackStore of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.track;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/** What the trackers noted about a node (loading shown, checks run, full-link attributes). */
public class EventTrackStore {
    public final Map<String, Object> fullLinkAttrMap = new ConcurrentHashMap<>();
    public volatile boolean isShowLoading;
    public volatile boolean hasScriptChecked;
    public volatile boolean hasGotEmbedWebView;
}
