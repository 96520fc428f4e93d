// Stand-in for com.alibaba.ariver.tools.biz.common.RVToolsCommonMsgHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.biz.common;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.fastjson.JSONObject;

/** Tells the IDE when a page hides or exits. */
public final class RVToolsCommonMsgHelper {
    private RVToolsCommonMsgHelper() {
    }

    public static void notifyServerWhenPageExit(String pageUrl, boolean appExit) {
        JSONObject content = new JSONObject();
        content.put("pageUrl", pageUrl);
        content.put("appExit", appExit);
        send(MessageType.PAGE_EXIT, content);
    }

    public static void notifyServerWhenPageHide(String pageUrl) {
        JSONObject content = new JSONObject();
        content.put("pageUrl", pageUrl);
        send(MessageType.PAGE_HIDE, content);
    }

    private static void send(MessageType type, JSONObject content) {
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        if (!RVTools.hasRun() || manager == null || manager.getContext() == null || !manager.getContext().isOnline()) {
            return;
        }
        manager.dispatchOperationMessage(ToolsMessage.create(type, content));
    }
}
