// Stand-in for com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.extensions.resources.model;

/** A resource request of a page: the URL it asked for. */
public class ResourceLoadContext {
    public String originUrl;
    /** The resource may come from the app's online fallback host when the package lacks it. */
    public boolean canUseFallback;
    public boolean isMainDoc;
    public android.net.Uri uri;
    public com.alibaba.ariver.kernel.api.node.Node sourceNode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ResourceLoadContext mContext = new ResourceLoadContext();

        public Builder uri(android.net.Uri uri) {
            mContext.uri = uri;
            return this;
        }

        public Builder originUrl(String url) {
            mContext.originUrl = url;
            return this;
        }

        public Builder canUseFallback(boolean canUseFallback) {
            mContext.canUseFallback = canUseFallback;
            return this;
        }

        public Builder isMainDoc(boolean isMainDoc) {
            mContext.isMainDoc = isMainDoc;
            return this;
        }

        public Builder sourceNode(com.alibaba.ariver.kernel.api.node.Node node) {
            mContext.sourceNode = node;
            return this;
        }

        public ResourceLoadContext build() {
            return mContext;
        }
    }
}
