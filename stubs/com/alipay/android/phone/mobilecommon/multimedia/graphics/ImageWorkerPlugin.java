// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.Bitmap;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

/** Turns a loaded bitmap into the one shown. */
public interface ImageWorkerPlugin {
    Bitmap process(APMultimediaTaskModel model, Bitmap bitmap);

    String getPluginKey();
}
