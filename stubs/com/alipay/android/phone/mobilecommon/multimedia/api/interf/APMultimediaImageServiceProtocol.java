// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api.interf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

/** Image loading into views and image upload to the media cloud. */
public interface APMultimediaImageServiceProtocol {
    APMultimediaTaskModel uploadImage(APImageUpRequest request, String business);

    APMultimediaTaskModel loadImage(byte[] data, ImageView view, Drawable placeholder, int width, int height,
                                    ImageWorkerPlugin plugin, APImageDownLoadCallback callback, String business);

    APMultimediaTaskModel loadImage(String path, ImageView view, DisplayImageOptions options,
                                    APImageDownLoadCallback callback, String business);

    int deleteCache(String path);
}
