// Stand-in for com.alibaba.ariver.engine.api.resources.Resource of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.resources;

/** Content the engine serves for a URL instead of the network. */
public interface Resource {
    String getUrl();

    byte[] getBytes();

    String getMimeType();
}
