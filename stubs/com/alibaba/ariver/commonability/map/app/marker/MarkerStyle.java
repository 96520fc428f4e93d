// Stand-in for com.alibaba.ariver.commonability.map.app.marker.MarkerStyle of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.marker;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.fastjson.JSONObject;

/** A drawn marker look (label, callout): bound to its data, measured, then drawn into a bitmap. */
public abstract class MarkerStyle {
    protected final H5MapContainer mMapContainer;
    protected int mMeasuredWidth;
    protected int mMeasuredHeight;

    MarkerStyle(H5MapContainer mapContainer) {
        mMapContainer = mapContainer;
    }

    Context getContext() {
        return mMapContainer.getContext();
    }

    abstract MarkerStyle bindData(JSONObject data);

    abstract boolean measure();

    abstract void getBitmapImpl(Callback callback);

    interface Callback {
        void call(Bitmap bitmap, int offset);
    }
}
