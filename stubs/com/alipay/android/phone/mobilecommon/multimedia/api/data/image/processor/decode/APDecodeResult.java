// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APDecodeResult of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode;

import android.graphics.Bitmap;

/** A decoded image (null bitmap when decoding failed). */
public class APDecodeResult {
    public Bitmap bitmap;

    public boolean isSuccess() {
        return bitmap != null;
    }
}
