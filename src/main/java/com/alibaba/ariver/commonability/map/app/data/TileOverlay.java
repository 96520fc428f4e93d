/*
 * Holds one map tile layer's settings and turns them into per-tile request URLs. getTileUrl asks
 * getMergeUrl for a URL template, then fills in the x, y and z placeholders. equals and hashCode
 * compare the five public fields and leave out the cached template.
 */
package com.alibaba.ariver.commonability.map.app.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

public class TileOverlay implements Serializable {

    public int type;
    public String url;
    public int tileWidth;
    public int tileHeight;
    public int zIndex;

    /**
     * Caches the template from getMergeUrl; the annotation keeps it out of fastjson output.
     */
    @JSONField(serialize = false)
    private String mMergeUrl;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TileOverlay)) {
            return false;
        }

        TileOverlay data = (TileOverlay) obj;
        return TextUtils.equals(url, data.url)
            && type == data.type
            && tileWidth == data.tileWidth
            && tileHeight == data.tileHeight
            && zIndex == data.zIndex;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(
            new Object[] {
                url, type, tileWidth, tileHeight, zIndex
            }
        );
    }

    public String getMergeUrl() {
        // 0: url is a base path, tile path pattern is appended
        if (type == 0) {
            if (TextUtils.isEmpty(mMergeUrl)) {
                // A url of "base" becomes "base/${z}/${x}-${y}-${z}.png", which is cached on first
                // use.
                mMergeUrl = url + "/${z}/${x}-${y}-${z}.png";
            }
            return mMergeUrl;
        } else if (type == 1) {
            // 1: url already contains the tile placeholders
            if (TextUtils.isEmpty(mMergeUrl)) {
                mMergeUrl = url;
            }
            return mMergeUrl;
        }
        // Any type other than 0 or 1 gives an empty template, so getTileUrl then returns an empty
        // string too.
        return "";
    }

    public String getTileUrl(int x, int y, int z) {
        String mergeUrl = getMergeUrl();
        if (!TextUtils.isEmpty(mergeUrl)) {
            String xStr = String.valueOf(x);
            String yStr = String.valueOf(y);
            String zStr = String.valueOf(z);
            // Each "${…}" form is replaced before its bare "{…}" form so no stray "$" is left. For
            // example, getTileUrl(3, 5, 7) on the type-0 template above gives "base/7/3-5-7.png".
            return mergeUrl.replace("${x}", xStr).replace("{x}", xStr)
                .replace("${y}", yStr).replace("{y}", yStr)
                .replace("${z}", zStr).replace("{z}", zStr);
        }
        return "";
    }

}
