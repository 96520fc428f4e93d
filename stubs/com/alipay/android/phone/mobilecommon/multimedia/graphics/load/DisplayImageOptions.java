// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

/** How a loaded image is sized, cached and shown. */
public class DisplayImageOptions {
    public int width = Integer.MAX_VALUE;
    public int height = Integer.MAX_VALUE;
    public boolean cacheInMem = true;
    public CutScaleType scaleType = CutScaleType.KEEP_RATIO;
    public APDisplayer displayer;
    public Context context;
    public Drawable loadingDrawable;
    public ImageWorkerPlugin processor;

    public static class Builder {
        private final DisplayImageOptions mOptions = new DisplayImageOptions();

        public Builder width(int width) {
            mOptions.width = width;
            return this;
        }

        public Builder height(int height) {
            mOptions.height = height;
            return this;
        }

        public Builder cacheInMem(boolean cacheInMem) {
            mOptions.cacheInMem = cacheInMem;
            return this;
        }

        public Builder imageScaleType(CutScaleType scaleType) {
            mOptions.scaleType = scaleType;
            return this;
        }

        public Builder displayer(APDisplayer displayer) {
            mOptions.displayer = displayer;
            return this;
        }

        public Builder setContext(Context context) {
            mOptions.context = context;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            mOptions.loadingDrawable = drawable;
            return this;
        }

        public Builder setProcessor(ImageWorkerPlugin processor) {
            mOptions.processor = processor;
            return this;
        }

        public DisplayImageOptions build() {
            return mOptions;
        }
    }
}
