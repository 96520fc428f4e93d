// Stand-in for com.alibaba.ariver.engine.api.resources.Resource of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.resources;

/** Content the engine serves for a URL instead of the network. */
public interface Resource {
    String getUrl();

    byte[] getBytes();

    /** The content as a stream (null without content). */
    default java.io.InputStream getStream() {
        byte[] bytes = getBytes();
        return bytes == null ? null : new java.io.ByteArrayInputStream(bytes);
    }

    String getMimeType();

    /** The content's text encoding (null when it is not text or not known). */
    default String getEncoding() {
        return null;
    }

    /** Where the content came from (the app's package unless told otherwise). */
    default ResourceSourceType getSourceType() {
        return ResourceSourceType.LOCAL;
    }
}
