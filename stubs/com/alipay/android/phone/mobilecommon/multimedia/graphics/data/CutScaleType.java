// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** How an image is fitted into the asked size. */
public enum CutScaleType {
    KEEP_RATIO,
    CENTER_CROP
}
