// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

/** How an image is loaded: size (-1: its own), fitting, placeholder, processor, memory cache. */
public class DisplayImageOptions {
    public final Context context;
    public final int width;
    public final int height;
    public final Drawable loadingDrawable;
    public final CutScaleType scaleType;
    public final ImageWorkerPlugin processor;
    public final boolean cacheInMem;

    private DisplayImageOptions(Builder b) {
        context = b.context;
        width = b.width;
        height = b.height;
        loadingDrawable = b.loadingDrawable;
        scaleType = b.scaleType;
        processor = b.processor;
        cacheInMem = b.cacheInMem;
    }

    public static class Builder {
        private Context context;
        private int width = -1;
        private int height = -1;
        private Drawable loadingDrawable;
        private CutScaleType scaleType = CutScaleType.KEEP_RATIO;
        private ImageWorkerPlugin processor;
        private boolean cacheInMem;

        public Builder setContext(Context c) { context = c; return this; }
        public Builder width(int w) { width = w; return this; }
        public Builder height(int h) { height = h; return this; }
        public Builder showImageOnLoading(Drawable d) { loadingDrawable = d; return this; }
        public Builder imageScaleType(CutScaleType t) { scaleType = t; return this; }
        public Builder setProcessor(ImageWorkerPlugin p) { processor = p; return this; }
        public Builder cacheInMem(boolean c) { cacheInMem = c; return this; }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
