// Stand-in for com.uc.webview.export.extension.EmbedViewConfig of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

import java.util.Map;

/** A native view a page embeds in its layer: its id, size, tag type, attributes and whether it is on the current page. */
public class EmbedViewConfig {
    public int mEmbedViewID;
    public int mWidth;
    public int mHeight;
    public String mType;
    public boolean mIsCurrentPage;
    public Map<String, String> mObjectParam;

    @Override
    public String toString() {
        return "EmbedViewConfig{id=" + mEmbedViewID + ", type=" + mType + ", width=" + mWidth + ", height=" + mHeight
                + ", currentPage=" + mIsCurrentPage + ", params=" + mObjectParam + "}";
    }
}
