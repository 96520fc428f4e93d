// Stand-in for com.alibaba.ariver.tools.message.RVResourceModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.message;

import java.util.Map;

/** One stage (start, response, finish) of a page's resource load, as sent to the IDE. */
public class RVResourceModel {
    private String stage;
    private String pageUrl;
    private String url;
    private long time;
    private long size;
    private String method;
    private Map<String, String> headers;
    private int statusCode;
    private boolean local;

    public String getStage() { return stage; }
    public String getPageUrl() { return pageUrl; }
    public String getUrl() { return url; }
    public long getTime() { return time; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getMethod() { return method; }
    public Map<String, String> getHeaders() { return headers; }
    public int getStatusCode() { return statusCode; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }

    @Override
    public String toString() {
        return "RVResourceModel{" + stage + ", " + url + ", size=" + size + ", status=" + statusCode + "}";
    }

    public static class Builder {
        private final RVResourceModel m = new RVResourceModel();

        public Builder stage(String v) { m.stage = v; return this; }
        public Builder pageUrl(String v) { m.pageUrl = v; return this; }
        public Builder url(String v) { m.url = v; return this; }
        public Builder time(long v) { m.time = v; return this; }
        public Builder size(long v) { m.size = v; return this; }
        public Builder method(String v) { m.method = v; return this; }
        public Builder headers(Map<String, String> v) { m.headers = v; return this; }
        public Builder statusCode(int v) { m.statusCode = v; return this; }

        public RVResourceModel build() {
            return m;
        }
    }
}
