// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** How a loaded image is fitted to the asked size. */
public enum CutScaleType {
    NONE_SAFE, KEEP_RATIO, CENTER_CROP, EXACTLY_STRETCHED, SCALE_AUTO_LIMIT
}
