// Stand-in for com.alibaba.ariver.engine.api.bridge.model.RenderCallContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;

/** One message from native code to a page's JS: an event or call (type) or the answer to a JS-API call (type "callback", eventId = the call's id). */
public class RenderCallContext {
    private final Render target;
    private final String action;
    private final String eventId;
    private final String type;
    private final boolean keep;
    private final JSONObject param;

    private RenderCallContext(Builder b) {
        target = b.target;
        action = b.action;
        eventId = b.eventId;
        type = b.type;
        keep = b.keep;
        param = b.param;
    }

    public static Builder newBuilder(Render target) {
        return new Builder(target);
    }

    public Render getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public String getEventId() {
        return eventId;
    }

    public String getType() {
        return type;
    }

    public boolean isKeep() {
        return keep;
    }

    public JSONObject getParam() {
        return param;
    }

    public static class Builder {
        private final Render target;
        private String action;
        private String eventId;
        private String type;
        private boolean keep;
        private JSONObject param;

        Builder(Render target) {
            this.target = target;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder keep(boolean keep) {
            this.keep = keep;
            return this;
        }

        public Builder param(JSONObject param) {
            this.param = param;
            return this;
        }

        public RenderCallContext build() {
            return new RenderCallContext(this);
        }
    }
}
