// Stand-in for com.alibaba.ariver.kernel.api.track.EventTracker of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** Marks engine events on a node: costs, stubs (points in time), errors, white screens. */
public interface EventTracker extends Proxiable {
    Event cost(Node node, String trackId, long cost);

    Event stub(Node node, String trackId);

    Event stub(Node node, String trackId, long timestamp);

    Event error(Node node, String trackId, String errorMsg);

    Event whiteScreen(Node node, String trackId, String errorMsg, Map<String, Object> extra);

    /** Reports a white screen found on a page (code, how it was found, details). */
    Event whiteScreen(Node node, String trackId, String errorMsg, String screenShot, Map<String, Object> extra);

    Event whiteScreen(String trackId, String errorMsg, Map<String, Object> extra);

    Event interceptLoad(Node node, String trackId, Map<String, Object> extra);

    void event(Node node, Event event);

    void addAttr(Node node, String attribute, String value);

    void logPageAbnormal(Node node);
}
