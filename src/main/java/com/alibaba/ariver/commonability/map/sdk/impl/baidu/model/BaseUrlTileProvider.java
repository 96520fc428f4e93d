/*
 * Base for Baidu URL tile sources. Subclasses give the tile pixel size and a download URL for each
 * x, y and zoom. The no-argument getTileUrl only returns a fixed text.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.baidu.mapapi.map.UrlTileProvider;

import java.net.URL;

public abstract class BaseUrlTileProvider extends UrlTileProvider {
    private static final String TAG = "BaseUrlTileProvider";

    public String getTileUrl() {
        return "getTileUrl()";
    }

    /**
     * 瓦片宽度尺寸，单位：像素
     */
    public abstract int getTileWidth();

    /**
     * 瓦片高度尺寸，单位：像素
     */
    public abstract int getTileHeight();

    /**
     * 重写该方法提供瓦片图下载地址接口
     */
    public abstract URL getTileUrl(int x, int y, int zoom);

}
