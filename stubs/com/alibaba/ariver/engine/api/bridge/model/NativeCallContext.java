// Stand-in for com.alibaba.ariver.engine.api.bridge.model.NativeCallContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/** One JS-API call: its name, parameters, calling node and render. */
public class NativeCallContext {
    private static final AtomicLong sIds = new AtomicLong();
    private final String id;
    private final String name;
    private final JSONObject params;
    private final Node node;
    private final Render render;
    private final String source;
    private final String callMode;

    private NativeCallContext(Builder b) {
        id = b.id != null ? b.id : generateUniqueId();
        name = b.name;
        params = b.params;
        node = b.node;
        render = b.render;
        source = b.source;
        callMode = b.callMode;
    }

    public static String generateUniqueId() {
        return String.valueOf(sIds.incrementAndGet());
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public JSONObject getParams() { return params; }
    public Node getNode() { return node; }
    public Render getRender() { return render; }
    public String getSource() { return source; }
    public String getCallMode() { return callMode; }
    /** The plugin whose code made the call; null for the app's own calls (this engine runs no plugins). */
    public String getPluginId() { return null; }

    public static class Builder {
        private String id;
        private String name;
        private JSONObject params;
        private Node node;
        private Render render;
        private String source;
        private String callMode;

        public Builder id(String id) { this.id = id; return this; }
        public Builder name(String name) { this.name = name; return this; }
        public Builder params(JSONObject params) { this.params = params; return this; }
        public Builder node(Node node) { this.node = node; return this; }
        public Builder render(Render render) { this.render = render; return this; }
        public Builder source(String source) { this.source = source; return this; }
        public Builder callMode(String callMode) { this.callMode = callMode; return this; }

        public NativeCallContext build() {
            return new NativeCallContext(this);
        }
    }
}
