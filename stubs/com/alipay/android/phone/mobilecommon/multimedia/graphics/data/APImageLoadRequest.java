// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;

/** One image to load into a view: where from, at what size, what to show meanwhile, who hears. */
public class APImageLoadRequest {
    public ImageView imageView;
    public int width;
    public int height;
    public String path;
    public Drawable defaultDrawable;
    public String businessId;
    public APImageDownLoadCallback callback;
    private String bizType;

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }
}
