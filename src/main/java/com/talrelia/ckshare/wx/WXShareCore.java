/*
 * Builds WeChat share messages from the current ShareInfo and hands them to the WeChat open SDK,
 * aimed at either a chat session or the timeline. share dispatches a numeric content type to one
 * of the shareXxx methods, and each one fills a WXMediaMessage. Methods that need images load and
 * compress them on an IO thread through ShareInfoHelper, then return to the main thread to call
 * initSendReq. setShareInfo must be called before any share method, since they all read the shared
 * shareInfo field. Failures are reported through ShareResNotify with the session or timeline code
 * from getShareType.
 */
package com.talrelia.ckshare.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talrelia.ckshare.BaseObserver;
import com.talrelia.ckshare.BitmapUtil;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.ShareInfoHelper;
import com.talrelia.ckshare.exception.ShareEntityPrepareFailed;
import com.talrelia.ckshare.helper.ShareResNotify;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WXShareCore implements IWXShare {

    /**
     * Content to share, read at the start of each share call.
     */
    private ShareInfo shareInfo;

    private Context context;

    /**
     * Size limits used by the share methods and the thumbnail helpers below.
     */
    private static final int WX_SHARE_IMAGE_MAX_BYTES = 10 * 1024 * 1024;
    private static final int WX_MINI_PROGRAM_THUMBNAIL_MAX_BYTES = 128 * 1024;
    private static final int WX_THUMBNAIL_HEIGHT = 200;
    private static final int WX_THUMBNAIL_WIDTH = 200;
    private static final int WX_THUMBNAIL_MAX_BYTES = 32 * 1024;
    private static final int MINI_PROGRAM_IMAGE_MAX_HEIGHT = 600;
    private static final int MINI_PROGRAM_IMAGE_MAX_WIDTH = 600;

    private IWXAPI api;

    /**
     * Creates the SDK handle and registers the app id once; every send goes through this handle.
     */
    public WXShareCore(Context context, String appId) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void shareText(final boolean isTimeLine) {
        // Text shares need no image, so the request is sent synchronously on the caller's thread.
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareInfo.getContent();
        final WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.mediaObject = textObj;
        msg.description = shareInfo.getDesc();
        initSendReq(isTimeLine, msg);
    }

    @Override
    public void shareImage(final boolean isTimeLine) throws RuntimeException {
        // The bitmap load and the compression in map run on an IO thread; onNext runs on the main
        // thread.
        ShareInfoHelper.loadBitmapFromShareInfo(context, shareInfo)
                .map(new Function<Bitmap, WXMediaMessage>() {

                    @Override
                    public WXMediaMessage apply(Bitmap bitmap) throws Exception {
                        // A null bitmap is turned into an error, so onError reports the failure
                        // instead of an empty image being sent.
                        if (bitmap == null) {
                            throw new ShareEntityPrepareFailed("无法加载到合适的图片资源");
                        }
                        // The full image is compressed to at most 10 MB. The thumbnail is first
                        // scaled to 200x200, then compressed to at most 32 KB.
                        WXImageObject imageObject = new WXImageObject(BitmapUtil.compressBitmapToTargetBytes(bitmap, WX_SHARE_IMAGE_MAX_BYTES));
                        WXMediaMessage message = new WXMediaMessage();
                        message.mediaObject = imageObject;
                        message.thumbData = BitmapUtil.compressBitmapToByteArray(BitmapUtil.scaleImageTo(bitmap, WX_THUMBNAIL_WIDTH, WX_THUMBNAIL_HEIGHT), WX_THUMBNAIL_MAX_BYTES);
                        return message;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WXMediaMessage>(context) {

                    @Override
                    public void onNext(WXMediaMessage message) {
                        initSendReq(isTimeLine,message);
                    }

                    // Unlike the other media types, a failed image load sends nothing:
                    // BaseObserver's error handling runs first, then the failure is reported for
                    // the chosen scene.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ShareResNotify.notifyFailed(WXShareCore.this.context, getShareType(isTimeLine));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    @Override
    public void shareMusic(final boolean isTimeLine) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = shareInfo.getAudioUrl();

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDesc();

        // A failed thumbnail does not stop the share: both callbacks send the message, and the
        // error path sends it without a thumbnail. setThumbData changes msg itself, so sending msg
        // on success sends the same object the stream emitted.
        setThumbData(msg, shareInfo, WX_THUMBNAIL_MAX_BYTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WXMediaMessage>() {

                    @Override
                    public void accept(WXMediaMessage wxMediaMessage) throws Exception {
                        initSendReq(isTimeLine, msg);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        initSendReq(isTimeLine, msg);
                    }
                });
    }

    @Override
    public void shareVideo(final boolean isTimeLine) {
        WXVideoObject video = new WXVideoObject();
        // The share URL serves as the video URL.
        video.videoUrl = shareInfo.getShareUrl();

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDesc();

        setThumbData(msg, shareInfo, WX_THUMBNAIL_MAX_BYTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WXMediaMessage>() {

                    @Override
                    public void accept(WXMediaMessage wxMediaMessage) throws Exception {
                        initSendReq(isTimeLine, wxMediaMessage);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        initSendReq(isTimeLine, msg);
                    }
                });
    }

    @Override
    public void shareWeb(final boolean isTimeLine) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getShareUrl();

        // The constructor attaches the webpage object as the message's mediaObject.
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDesc();

        setThumbData(msg, shareInfo, WX_THUMBNAIL_MAX_BYTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WXMediaMessage>() {

                    @Override
                    public void accept(WXMediaMessage wxMediaMessage) throws Exception {
                        initSendReq(isTimeLine, wxMediaMessage);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        initSendReq(isTimeLine, msg);
                    }
                });
    }

    @Override
    public void shareMiniProgram(final boolean isTimeLine) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = shareInfo.getShareUrl();
        miniProgram.userName = shareInfo.getMiniProgramUserName();
        miniProgram.path = shareInfo.getMiniProgramPath();
        miniProgram.miniprogramType = shareInfo.getMiniProgramType();

        final WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDesc();

        // Mini-program thumbnails arrive as already-compressed bytes, capped at 600 px wide and
        // 128 KB; the -1 height is passed to ShareInfoHelper as is.
        setThumbDataWithByteArr(msg, shareInfo, MINI_PROGRAM_IMAGE_MAX_WIDTH, -1, WX_MINI_PROGRAM_THUMBNAIL_MAX_BYTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WXMediaMessage>() {

                    @Override
                    public void accept(WXMediaMessage wxMediaMessage) throws Exception {
                        initSendReq(isTimeLine, wxMediaMessage);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        initSendReq(isTimeLine, msg);
                    }
                });
    }

    private void initSendReq(boolean isTimeLine, WXMediaMessage msg) {
        // If the app is not installed, nothing is sent and no failure is reported. The toast is
        // posted to the main looper because shareText can reach this point on any calling thread.
        if (!api.isWXAppInstalled()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "请先安装微信客户端!", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp-based tag gives each request its own id; two requests in the same
        // millisecond would share it.
        req.transaction = "ckshare" + System.currentTimeMillis();
        req.message = msg;
        // true selects the timeline scene; false sends to a chat session.
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Only a failure to hand the request to the SDK is reported here.
        if(!api.sendReq(req)) {
            ShareResNotify.notifyFailed(context, getShareType(isTimeLine));
        }
    }

    @Override
    public void share(boolean isTimeLine, int shareType) {
        // Codes 1 to 6 map to text, image, music, video, web page and mini program; any other code
        // does nothing.
        switch (shareType) {
            case 1:
                shareText(isTimeLine);
                break;
            case 2:
                shareImage(isTimeLine);
                break;
            case 3:
                shareMusic(isTimeLine);
                break;
            case 4:
                shareVideo(isTimeLine);
                break;
            case 5:
                shareWeb(isTimeLine);
                break;
            case 6:
                shareMiniProgram(isTimeLine);
                break;
        }
    }

    /**
     * Loads a thumbnail bounded by 200x200 and maxBytes and sets it on msg itself, so the emitted
     * message is the same object that was passed in.
     */
    private Observable<WXMediaMessage> setThumbData(final WXMediaMessage msg, ShareInfo shareInfo, long maxBytes) {
        return ShareInfoHelper.loadThumbFromShareInfo(context, shareInfo, WX_THUMBNAIL_WIDTH, WX_THUMBNAIL_HEIGHT, maxBytes)
                .map(new Function<Bitmap, WXMediaMessage>() {

                    @Override
                    public WXMediaMessage apply(Bitmap bitmap) throws Exception {
                        msg.setThumbImage(bitmap);
                        return msg;
                    }
                });
    }

    /**
     * Works like setThumbData but stores pre-compressed bytes directly in thumbData, with size
     * limits supplied by the caller.
     */
    private Observable<WXMediaMessage> setThumbDataWithByteArr(final WXMediaMessage msg, ShareInfo shareInfo, int maxWidth, int maxHeight, long maxBytes) {
        return ShareInfoHelper.loadThumbByteFromShareInfo(context, shareInfo, maxWidth, maxHeight, maxBytes)
                .map(new Function<byte[], WXMediaMessage>() {

                    @Override
                    public WXMediaMessage apply(byte[] bytes) throws Exception {
                        msg.thumbData = bytes;
                        return msg;
                    }
                });
    }

    /**
     * Returns 1 for a session and 2 for the timeline, the same codes BaseView's listeners use for
     * wxSessionImg and wxLineImg.
     */
    private int getShareType(boolean isTimeLine) {
        return isTimeLine ? 2 : 1;
    }
}
