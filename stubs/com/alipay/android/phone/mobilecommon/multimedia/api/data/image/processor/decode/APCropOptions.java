// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APCropOptions of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;

/** The size a decoded image is cut to. */
public class APCropOptions {
    public Size cutSize;
}
