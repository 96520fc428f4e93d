// Stand-in for com.alibaba.ariver.kernel.api.track.EventTracker of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Marks engine events (stubs) on a node. */
public interface EventTracker extends Proxiable {
    void stub(Node node, String event);

    /** Reports a white screen found on a page (code, how it was found, details). */
    void whiteScreen(Node node, String event, String errorCode, String source, java.util.Map<String, Object> info);
}
