/*
 * Loads a picture from a URL into this image view through the platform's multimedia image service,
 * tagging each request with the beehive business id. setImageUrl builds a request that targets
 * this view and hands it off; the service is looked up once and cached in a field.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.watermark.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;

// 根据URL加载图片
public class UrlImageView extends ImageView {

    private static final String TAG = "UrlImageView";

    /**
     * Filled lazily by getImageService and reused for later loads.
     */
    private MultimediaImageService mImageService;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // URL loads supply no placeholder drawable.
        loadImage(url, null);
    }

    private void loadImage(String url, final Drawable defaultDrawable) {
        LogUtils.debug2(TAG, "loadImage, url=" + url);
        final APImageLoadRequest request = new APImageLoadRequest();
        request.imageView = this;
        // The view's size is sent only once it has been laid out; before that, width and height
        // stay at the request's defaults.
        if (getWidth() > 0 && getHeight() > 0) {
            request.width = getWidth();
            request.height = getHeight();
        }
        request.path = url;
        request.defaultDrawable = defaultDrawable;
        request.businessId = "beehive";
        request.setBizType("beehive");
        // The callback only logs success, progress and errors; it does not touch the view itself.
        request.callback = new APImageDownLoadCallback() {
            @Override
            public void onSucc(APImageDownloadRsp rsp) {
                LogUtils.debug2(TAG, "loadPlaceHolder, onSucc, rsp=" + rsp);
            }

            @Override
            public void onProcess(String s, int i) {
                LogUtils.debug2(TAG, "loadPlaceHolder, onProcess, i=" + i);
            }

            @Override
            public void onError(APImageDownloadRsp rsp, Exception e) {
                LogUtils.errorWithCause(TAG, "loadPlaceHolder, onError, rsp=" + rsp, e);
            }
        };
        getImageService().loadImage(request, "beehive");
    }

    private MultimediaImageService getImageService() {
        // The first call fetches the service from the framework's micro-application context by
        // interface name; later calls return the cached instance.
        if (mImageService == null) {
            mImageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaImageService.class.getName());
        }
        return mImageService;
    }
}
