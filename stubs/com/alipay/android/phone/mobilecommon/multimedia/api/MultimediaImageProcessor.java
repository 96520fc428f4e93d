// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APCropOptions;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APDecodeResult;

import java.io.InputStream;

/** The framework's image processor: decodes a stream and fits it into the crop size, keeping its ratio. */
public class MultimediaImageProcessor {
    public APDecodeResult cropBitmap(InputStream inputStream, APCropOptions options) {
        APDecodeResult result = new APDecodeResult();
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap != null && options != null && options.cutSize != null) {
            bitmap = MultimediaImageService.fit(bitmap, options.cutSize.getWidth(), options.cutSize.getHeight());
        }
        result.bitmap = bitmap;
        return result;
    }
}
