/*
 * Builds a Weibo multi-message from the ShareInfo set on it and hands it to the Weibo client
 * through the SDK's IWeiboShareAPI. share(int) picks one builder. Text is sent at once, while
 * image, music, video and web shares first load a bitmap on the io scheduler and assemble the
 * message in an RxJava subscriber. Every builder ends in sendRequest, which checks that the Weibo
 * app is installed and supports the API before sending. Failures show a message, notify failure
 * and finish the host activity. setShareInfo must be called before share, since every builder
 * reads the shareInfo field.
 */
package com.talrelia.ckshare.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrelia.ckshare.BaseObserver;
import com.talrelia.ckshare.ImageConversion;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.ShareInfoHelper;
import com.talrelia.ckshare.ShareUtils;
import com.talrelia.ckshare.helper.ShareResNotify;
import com.talrelia.ckshare.intf.INotSupportListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 新浪微博分享
 */
public class SinaShareCore implements ISinaShare {

    /**
     * Thumbnails for music, video and web shares are requested at 150 by 150 pixels and at most 32
     * * 1024 = 32768 bytes; the three values are always passed together to loadThumbFromShareInfo.
     */
    private static final int SINA_THUMBNAIL_WIDTH = 150;
    private static final int SINA_THUMBNAIL_HEIGHT = 150;
    private static final long SINA_THUMBNAIL_MAX_BYTES = 32 * 1024;

    /**
     * Created and registered once in the constructor, then reused both to send requests and to
     * parse responses carried by an intent.
     */
    private IWeiboShareAPI api;
    /**
     * Host activity: used as the context for SDK calls, observers and toasts, and finished when
     * preparing or sending a share fails.
     */
    private Activity activity;
    private ShareInfo shareInfo;
    /**
     * Optional; invoked from sendRequest when the Weibo client is missing or too old, and
     * null-checked before use.
     */
    private INotSupportListener iNotSupportListener;

    /**
     * The api is created and registered once per instance; every later send and response-handling
     * call reuses it.
     */
    public SinaShareCore(Activity context, String appId) {
        activity = context;
        // 创建微博分享接口实例
        api = WeiboShareSDK.createWeiboAPI(context, appId);
        // 注册到新浪微博
        api.registerApp();
    }

    /**
     * Delegates to the SDK, which reads a share result from the intent and reports it to response.
     */
    public void setSinaResponse(Intent intent, IWeiboHandler.Response response) {
        api.handleWeiboResponse(intent, response);
    }

    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void setiNotSupportListener(INotSupportListener iNotSupportListener) {
        this.iNotSupportListener = iNotSupportListener;
    }

    @Override
    public void shareText() {
        // Text shares need no loading, so the message is built and sent synchronously on the
        // caller's thread.
        TextObject textObject = new TextObject();
        textObject.text = shareInfo.getContent();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = textObject;
        sendRequest(message);
    }

    @Override
    public void shareImage() {
        Observable<ImageObject> zImage;
        // A non-empty local image path is given to the SDK as a path, with no decoding; otherwise
        // the bitmap is loaded from the share info on the io thread and wrapped with
        // setImageObject.
        if (!TextUtils.isEmpty(shareInfo.getImagePath())) {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = shareInfo.getImagePath();
            zImage = Observable.just(imageObject);
        } else {
            zImage = ShareInfoHelper.loadBitmapFromShareInfo(activity, shareInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Bitmap, ImageObject>() {
                        @Override
                        public ImageObject apply(Bitmap bitmap) throws Exception {
                            ImageObject imageObject = new ImageObject();
                            imageObject.setImageObject(bitmap);
                            return imageObject;
                        }
                    });
        }

        // Both branches converge here: each emitted ImageObject becomes the image part of a fresh
        // message, which onNext sends.
        zImage.map(new Function<ImageObject, WeiboMultiMessage>() {
            @Override
            public WeiboMultiMessage apply(ImageObject imageObject) throws Exception {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.imageObject = imageObject;
                return weiboMessage;
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<WeiboMultiMessage>(activity) {
                    @Override
                    public void onNext(WeiboMultiMessage value) {
                        sendRequest(value);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the failure is
                        // reported with a message asking to check the parameters.
                        super.onError(e);
                        handleOnParamsPrepareFailed("加载图片失败，请检查参数");
                    }
                });
    }

    @Override
    public void shareMusic() {
        // If the thumbnail cannot be loaded, the share is abandoned: doOnError notifies failure
        // first, then onError shows a message and finishes the activity.
        ShareInfoHelper.loadThumbFromShareInfo(activity, shareInfo, SINA_THUMBNAIL_WIDTH, SINA_THUMBNAIL_HEIGHT, SINA_THUMBNAIL_MAX_BYTES)
                .doOnError(ShareResNotify.withNotifyError(activity, 5))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>(activity) {
                    @Override
                    public void onNext(Bitmap t) {
                        MusicObject musicObject = new MusicObject();
                        // Each media object gets a freshly generated GUID as its identifier.
                        musicObject.identify = Utility.generateGUID();
                        musicObject.title = shareInfo.getTitle();
                        musicObject.description = shareInfo.getDesc();
                        musicObject.setThumbImage(t);
                        // A non-empty audio URL becomes the action URL; with an empty or null
                        // audio URL, the share URL is used instead.
                        if (!TextUtils.isEmpty(shareInfo.getAudioUrl())) {
                            musicObject.actionUrl = shareInfo.getAudioUrl();
                        } else {
                            musicObject.actionUrl = shareInfo.getShareUrl();
                        }
                        // Data URLs are left empty and the duration is fixed at 10, so the action
                        // URL and thumbnail carry the content.
                        musicObject.dataUrl = "";
                        musicObject.dataHdUrl = "";
                        musicObject.duration = 10;
                        musicObject.defaultText = "音乐推荐";

                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.mediaObject = musicObject;
                        sendRequest(weiboMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This override does not call super.onError, so only the failure handling
                        // below runs.
                        handleOnParamsPrepareFailed("微博该分享类型必须设置缩略图，加载缩略图失败");
                    }
                });
    }

    @Override
    public void shareVideo() {
        // Same thumbnail pipeline as shareMusic, including the failure notification in doOnError.
        ShareInfoHelper.loadThumbFromShareInfo(activity, shareInfo, SINA_THUMBNAIL_WIDTH, SINA_THUMBNAIL_HEIGHT, SINA_THUMBNAIL_MAX_BYTES)
                .doOnError(ShareResNotify.withNotifyError(activity, 5))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>(activity) {
                    @Override
                    public void onNext(Bitmap t) {
                        VideoObject videoObject = new VideoObject();
                        videoObject.identify = Utility.generateGUID();
                        videoObject.title = shareInfo.getTitle();
                        videoObject.description = shareInfo.getDesc();
                        videoObject.setThumbImage(t);
                        // Unlike music, a video share always uses the share URL as its action URL;
                        // the audio URL is not read.
                        videoObject.actionUrl = shareInfo.getShareUrl();
                        videoObject.dataUrl = "";
                        videoObject.dataHdUrl = "";
                        videoObject.duration = 10;
                        videoObject.defaultText = "视频推荐";

                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.mediaObject = videoObject;
                        sendRequest(weiboMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleOnParamsPrepareFailed("微博该分享类型必须设置缩略图，加载缩略图失败");
                    }
                });
    }

    @Override
    public void shareWeb() {
        // loadThumbBitmap has no doOnError step, unlike the music and video pipelines, so a
        // thumbnail failure is reported only through onError below.
        loadThumbBitmap().subscribe(new BaseObserver<Bitmap>(activity) {
            @Override
            public void onNext(Bitmap value) {
                //prepare data
                WebpageObject webpageObject = new WebpageObject();
                webpageObject.identify = Utility.generateGUID();
                webpageObject.title = shareInfo.getTitle();
                webpageObject.description = shareInfo.getDesc();
                webpageObject.setThumbImage(value);
                webpageObject.actionUrl = shareInfo.getShareUrl();

                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.mediaObject = webpageObject;
                sendRequest(weiboMessage);
            }
            @Override
            public void onError(Throwable e) {
                handleOnParamsPrepareFailed("微博该分享类型必须设置缩略图，加载缩略图失败");
            }
        });
    }

    /**
     * Returns a Sina-compressed bitmap decoded from the local image path, or null when the path is
     * empty or the conversion throws; the exception is only printed.
     */
    private Bitmap getBitmapFormImagePath(boolean needCompress) {
        if (!TextUtils.isEmpty(shareInfo.getImagePath())) {
            try {
                return ImageConversion.compressSinaThumbImg(shareInfo.getImagePath(), needCompress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Loads the size- and byte-limited thumbnail off the main thread and delivers it on the main
     * thread, where the subscriber builds and sends the message.
     */
    private Observable<Bitmap> loadThumbBitmap() {
        return ShareInfoHelper.loadThumbFromShareInfo(activity, shareInfo,
                SINA_THUMBNAIL_WIDTH, SINA_THUMBNAIL_HEIGHT, SINA_THUMBNAIL_MAX_BYTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 发送请求
     *
     * @param weiboMessage
     */
    private void sendRequest(WeiboMultiMessage weiboMessage) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as this request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // Both checks must pass; otherwise nothing is sent and the user is asked to install or
        // upgrade the client.
        if (api.isWeiboAppSupportAPI() && api.isWeiboAppInstalled()) {
            // A false return from the SDK is treated as a parameter failure, which finishes the
            // activity with the default message.
            if (!api.sendRequest(activity, request)) {
                //发送失败
                handleOnParamsPrepareFailed();
            }
        } else {
            // Skipped when the activity is already finishing. runOnUiThread is needed because
            // shareImage observes on the io scheduler, so this method can be reached off the main
            // thread.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请先安装或升级微博客户端!", Toast.LENGTH_LONG).show();
                        // Lets the host close itself; SinaShareWindow finishes in response.
                        if (iNotSupportListener != null) {
                            iNotSupportListener.onNotSupport();
                        }
                    }
                });
            }
        }
    }

    private void handleOnParamsPrepareFailed() {
        handleOnParamsPrepareFailed("参数错误，分享失败");
    }

    /**
     * The message is always shown, but the failure notification and finish happen only while the
     * activity is not already finishing.
     */
    private void handleOnParamsPrepareFailed(String error) {
        ShareUtils.showMsg(activity, error);
        if (!activity.isFinishing()) {
            //发送失败
            ShareResNotify.notifyFailed(activity, 5);
            activity.finish();
        }
    }

    @Override
    public void share(int type) {
        // Type 1 is text, 2 image, 3 music, 4 video and 5 web; any other value, such as the -1
        // default in SinaShareWindow, does nothing and leaves the host open.
        switch (type) {
            case 1:
                shareText();
                break;
            case 2:
                shareImage();
                break;
            case 3:
                shareMusic();
                break;
            case 4:
                shareVideo();
                break;
            case 5:
                shareWeb();
                break;
            default:
                break;
        }
    }
}
