/*
 * Builds QQ SDK share Bundles from a ShareInfo and sends them through a Tencent instance, either
 * to QQ chat or to Qzone according to isQzone. share maps a numeric type to text, image, music,
 * video or web; text and video only show a not-supported toast. setShareInfo must be called before
 * share, because every builder reads shareInfo, and setiUiListener should be called too, because
 * each send passes iUiListener. Image and web shares may first load a bitmap in the background
 * through ShareInfoHelper, save it as a temp file and send its path on the main thread. Each send
 * first checks that the QQ client package is installed.
 */
package com.talrelia.ckshare.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrelia.ckshare.BaseObserver;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.ShareInfoHelper;
import com.talrelia.ckshare.ShareUtils;
import com.talrelia.ckshare.helper.ShareResNotify;
import com.talrelia.ckshare.intf.INotSupportListener;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ分享
 */
public class QQShareCore implements IQQShare {
    private Activity activity;
    private INotSupportListener iNotSupportListener;
    private Tencent mTencent;
    private IUiListener iUiListener;
    private ShareInfo shareInfo;

    public QQShareCore(Activity activity, String appId) {
        this.activity = activity;
        mTencent = Tencent.createInstance(appId, activity);
    }

    @Override
    public void setiNotSupportListener(INotSupportListener iNotSupportListener) {
        this.iNotSupportListener = iNotSupportListener;
    }

    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void shareText(boolean isQzone) {
        shareInvalid();
    }

    public void shareInvalid() {
        // The toast text is a fixed message. The listener lets the host activity close itself.
        Toast.makeText(activity, "\u6682\u672a\u5f00\u901a\u8be5\u7c7b\u578b\u5206\u4eab", Toast.LENGTH_SHORT).show();
        if (iNotSupportListener != null) {
            iNotSupportListener.onNotSupport();
        }
    }

    public void setiUiListener(IUiListener iUiListener) {
        this.iUiListener = iUiListener;
    }

    public void handleResultData(int requestCode, int resultCode, Intent data) {
        // Only these three SDK request codes are forwarded and other results are ignored. A
        // resultCode of -1 is Activity.RESULT_OK.
        if (requestCode == 10103 ||
                requestCode == 10104
                || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
            if (resultCode == -1) {
                Tencent.handleResultData(data, iUiListener);
            }
        }
    }

    @Override
    public void shareImage(boolean isQzone) {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE); //分享类型
        if (isQzone) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        } else {
            //隐藏分享到QQ空间的选项
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        }
        // The image share is always given a local file path. An existing path is used as is;
        // otherwise the image is loaded from the other sources and saved as a temp JPEG.
        if (!TextUtils.isEmpty(shareInfo.getImagePath())) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareInfo.getImagePath());
            sendQQParams(params);
        } else {
            // A load error sends a failure broadcast with type 4 or 3 from getShareType. The
            // subscribeOn here does not move work that loadBitmapFromShareInfo already runs on io.
            ShareInfoHelper.loadBitmapFromShareInfo(activity, shareInfo).doOnError(ShareResNotify.withNotifyError(activity, getShareType(isQzone))).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Bitmap>(activity) {
                @Override
                public void onNext(Bitmap bitmap) {
                    // If saving fails, imagePath is null and a null local URL is sent.
                    String imagePath = ShareUtils.saveTempShareBitmap(activity, bitmap);
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
                    sendQQParams(params);
                }
            });
        }
    }

    @Override
    public void shareMusic(boolean isQzone) {
        final Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle()); //标题
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getDesc());
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
        //分享图片的URL或者本地路径
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, getImageUrl());
        bundle.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, shareInfo.getAudioUrl()); //音乐文件的远程链接
        if (isQzone) {
            bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        } else {
            //隐藏分享到QQ空间的选项
            bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        }
        if (isQzone) {
            sendQzoneParams(bundle);
        } else {
            sendQQParams(bundle);
        }
    }

    /**
     * Prefers imageUrl over imagePath over shareImageUrl, unlike ShareInfoHelper, which puts the
     * path first. Returns null when all three are empty.
     */
    private String getImageUrl() {
        String imageUrl = shareInfo.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        String imagePath = shareInfo.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }
        String shareImageUrl = shareInfo.getShareImageUrl();
        if (!TextUtils.isEmpty(shareImageUrl)) {
            return shareImageUrl;
        }
        return null;
    }

    @Override
    public void shareVideo(boolean isQzone) {
        shareInvalid();
    }

    @Override
    public void shareWeb(boolean isQzone) {
        final Bundle params = new Bundle();
        String imageUrl = getImageUrl();
        // For Qzone the image list is set here and set again below when an image exists; without
        // an image, Qzone gets an empty list.
        if (isQzone) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle()); //标题
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getDesc());
            //这条分享消息被好友点击后的跳转URL。
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
            //分享图片的URL或者本地路径
            ArrayList<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(imageUrl)) {
                urls.add(imageUrl);
            }
            params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, urls);
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle()); //标题
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getDesc());
            //这条分享消息被好友点击后的跳转URL。
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
        }

        // Qzone with an image URL is sent directly. Every other case loads a thumbnail sized
        // toward 1024 * 100 bytes; with both sizes -1, only the byte-based rescale applies. The
        // thumbnail is saved and sent through shareToQQ, for Qzone too, with the auto-open flag.
        if (isQzone && !TextUtils.isEmpty(imageUrl)) { //for qzone
            ArrayList<String> urls = new ArrayList<>(1);
            urls.add(imageUrl);
            params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, urls);
            sendQzoneParams(params);
        } else {
            ShareInfoHelper.loadThumbFromShareInfo(activity, shareInfo, -1, -1, 1024 * 100).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    String imagePath = ShareUtils.saveTempShareBitmap(activity, bitmap);
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
                    if (isQzone) {
                        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
                    } else {
                        //隐藏分享到QQ空间的选项
                        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                    }
                    sendQQParams(params);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // If the thumbnail fails, the bundle is sent without a local image, to Qzone
                    // or to QQ according to isQzone.
                    if (isQzone) {
                        sendQzoneParams(params);
                    } else {
                        sendQQParams(params);
                    }
                }
            });
        }
    }

    private void sendQQParams(Bundle bundles) {
        // The check comes before every send, so a missing client ends in onNotSupport instead of
        // an SDK call.
        if (!isInstalled()) {
            toastMessage();
            if (iNotSupportListener != null) {
                iNotSupportListener.onNotSupport();
            }
            return;
        }
        mTencent.shareToQQ(activity, bundles, iUiListener);
    }

    private void sendQzoneParams(Bundle bundles) {
        if (!isInstalled()) {
            toastMessage();
            if (iNotSupportListener != null) {
                iNotSupportListener.onNotSupport();
            }
            return;
        }
        mTencent.shareToQzone(activity, bundles, iUiListener);
    }

    private void toastMessage() {
        Toast.makeText(activity, "\u8bf7\u5148\u5b89\u88c5qq\u5ba2\u6237\u7aef!", Toast.LENGTH_SHORT).show();
    }

    /**
     * QQ是否安装
     */
    private boolean isInstalled() {
        final PackageManager packageManager = activity.getPackageManager();
        // Scans every installed package for the QQ mobile package name; flags 0 asks for no extra
        // package details.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean isInstalled = false;
        for (PackageInfo info : pinfo) {
            if ("com.tencent.mobileqq".equals(info.packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }


    @Override
    public void share(boolean isQzone, int shareType) {
        // Types 1 to 5 map to text, image, music, video and web. Any other value, such as
        // QQShareWindow's default of -1, sends nothing and notifies no listener.
        switch (shareType) {
            case 1:
                shareText(isQzone);
                break;
            case 2:
                shareImage(isQzone);
                break;
            case 3:
                shareMusic(isQzone);
                break;
            case 4:
                shareVideo(isQzone);
                break;
            case 5:
                shareWeb(isQzone);
                break;
        }
    }

    public int getShareType(boolean isQzone) {
        // Qzone maps to 4 and QQ to 3. These are the shareType values that QQShareCore puts in its
        // failure broadcasts.
        return isQzone ? 4 : 3;
    }
}
