// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

/** How a loaded image is sized, cached and shown. */
public class DisplayImageOptions {
    public int width = Integer.MAX_VALUE;
    public int height = Integer.MAX_VALUE;
    public boolean cacheInMem = true;
    public CutScaleType scaleType = CutScaleType.KEEP_RATIO;
    public APDisplayer displayer;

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

        public DisplayImageOptions build() {
            return mOptions;
        }
    }
}
