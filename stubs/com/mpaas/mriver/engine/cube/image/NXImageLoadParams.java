// Stand-in for com.mpaas.mriver.engine.cube.image.NXImageLoadParams of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.image;

import java.util.Map;

/** An image a Cube page asks for: URL, app, size and options. */
public class NXImageLoadParams {
    private final String mUrl;
    private final String mAppId;
    private final int mWidth;
    private final int mHeight;
    private final Map<String, Object> mParams;

    public NXImageLoadParams(String url, String appId, int width, int height, Map<String, Object> params) {
        mUrl = url;
        mAppId = appId;
        mWidth = width;
        mHeight = height;
        mParams = params;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
