// Stand-in for com.alibaba.ariver.engine.api.bridge.model.LoadParams of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

/** What a render is asked to load. */
public class LoadParams {
    public String url;
    public boolean forceLoad;
    public String baseUrl;
    public String data;
}
