// Stand-in for com.alibaba.ariver.kernel.api.track.DefaultEventTracker of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;

import java.util.Map;

/** The kernel's tracker when the container registers none: no event tracking behind it, events are dropped. */
public class DefaultEventTracker implements EventTracker {
    @Override public Event cost(Node node, String trackId, long cost) { return null; }
    @Override public Event stub(Node node, String trackId) { return null; }
    @Override public Event stub(Node node, String trackId, long timestamp) { return null; }
    @Override public Event error(Node node, String trackId, String errorMsg) { return null; }
    @Override public Event whiteScreen(Node node, String trackId, String errorMsg, Map<String, Object> extra) { return null; }
    @Override public Event whiteScreen(Node node, String trackId, String errorMsg, String screenShot, Map<String, Object> extra) { return null; }
    @Override public Event whiteScreen(String trackId, String errorMsg, Map<String, Object> extra) { return null; }
    @Override public Event interceptLoad(Node node, String trackId, Map<String, Object> extra) { return null; }
    @Override public void event(Node node, Event event) { }
    @Override public void addAttr(Node node, String attribute, String value) { }
    @Override public void logPageAbnormal(Node node) { }
}
