/*
 * Drives sharing for a web page: it sets up the navigation bar's right button, shows a share
 * dialog, or shares straight to one target chosen by the page. Each entry point first pushes its
 * content into shareCoreHandler through applyShareInfo. It also sets the shared fields sourceType,
 * ubtInfo and shareTarget, which the later click, cancel and success reports read. Share results
 * come back through shareResultListener, which logs success and calls the page's JavaScript
 * callBack with the result code and share URL. Lifecycle methods register or unregister a
 * screenshot observer when one is set, and onDestroy releases both handlers.
 */
package com.cytavel.bundlelibrary.web.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.talrelia.ckshare.ShareInfo;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;
import com.cytavel.bundlelibrary.share.shareView.ShareItemHandler;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.hybrid.model.CallBackShareInfo;
import com.cytavel.bundlelibrary.web.hybrid.model.ShareCallBackModel;
import com.cytavel.bundlelibrary.web.util.ScreenshotContentObserver;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.moment.service.IMomentXhsShareService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

public class SharePresenter extends BasePresenter implements BaseShareView.OnShareClickListener, ShareContract,
        ScreenshotContentObserver.ScreenshotListener {
    /**
     * Analytics data from the latest event or H5 share; click and cancel reports do nothing while
     * it is null or its page id is empty.
     */
    private ShareUBTInfo ubtInfo;

    /**
     * Minimum gap in milliseconds between two direct shares: a second call 300 ms after the first
     * returns at once, while one 600 ms later goes ahead.
     */
    private static final long INTERVAL_TIME = 500;

    private ShareDialog shareDialog;
    private ShareCoreHandler shareCoreHandler;
    private QrShareHandler qrShareHandler;
    private ShareContract.ShareView view;
    private ScreenshotContentObserver screenshotObserver;

    private String page;

    private int sourceType;
    /**
     * Only an event share with useChannelPersistentValue set reuses this channel, and only when
     * the new event brings none.
     */
    private String channel; //channel 永久有效
    /**
     * Target id last picked in onChangeListener, read by reportShareSuccess to fill the logged
     * target.
     */
    private int shareTarget;
    /**
     * Stays 0 until the first direct share, so the first call is never throttled.
     */
    private long lastShareTime;

    /**
     * Registered only on shareCoreHandler. It drops results after destroy, logs success only when
     * a client handled the share, and sends the web callback in both cases.
     */
    private ShareItemHandler.ShareResultListener shareResultListener = new DefaultShareResultListener(context) {
        @Override
        public void OnShareResult(int resultCode, boolean hasClient) {
            if(isDestroy())return;
            super.OnShareResult(resultCode, hasClient);
            if(hasClient){
                reportShareSuccess();
            }
            sendShareCallback(resultCode, hasClient);
        }
    };

    public SharePresenter(Context context, ShareContract.ShareView view) {
        super(context, view);
        this.view = view;
        initHandlers();
    }

    /**
     * The QR handler gets its result listener later, in showShareDialog, because that listener
     * needs the dialog's source type.
     */
    private void initHandlers() {
        shareCoreHandler = new ShareCoreHandler(context);
        shareCoreHandler.setShareResultListener(shareResultListener);
        qrShareHandler = new QrShareHandler(context);
    }

    @Override
    @Deprecated
    public void shareRide(RideSharePro pro) {
        // The button opens the ride share screen by class name, passing the order guid, create
        // time and page index 1, then logs the click.
        view.setNavBarRightActionTxt(getString(R.string.bl_share));
        view.setOnRightActionClickListener(new ShareActionListener() {
            @Override
            public void onRightActionClick() {
                String bikeType = pro.getBikeType();

                Intent intent = new Intent();
                intent.putExtra("orderGuid", pro.getRideGuid());
                intent.putExtra("createTime", pro.getCreateTime());
                intent.putExtra("pageIndex", 1);

                if(!TextUtils.isEmpty(bikeType) && bikeType.equalsIgnoreCase("")){
                    intent.setClassName(context,"com.cytavel.ebike.business.rideshare.EBikeRideShareActivity");
                }else {
                    intent.setClassName(context,"com.cytavel.bike.business.rideshare.BikeRideShareActivity");
                }
                context.startActivity(intent);

                HashMap<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("version", "2");

                UbtUtil.addPlatformCustomEvent("click_trip_share", map);

            }
        });

    }

    @Override
    @Deprecated
    public void showRideHistory() {
        // The button opens the ride history screen by class name; it does nothing if the context
        // is gone.
        view.setNavBarRightActionTxt(getString(R.string.bl_cust_service_title));
        view.setOnRightActionClickListener(new ShareActionListener() {
            @Override
            public void onRightActionClick() {
                if (null == getContext())return;
                Intent intent = new Intent();
                intent.setClassName(getContext(),"com.cytavel.userbundle.business.ridehistory.history.RideHistoryActivity");
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void shareEventKeepChannel(EventSharePro pro, boolean useChannelPersistentValue) {
        // Example: an event with channel "a" is remembered; a later event with no channel is given
        // "a" before anything else reads it.
        if (useChannelPersistentValue && TextUtils.isEmpty(pro.getChannel()) && !TextUtils.isEmpty(channel)) {
            pro.setChannel(channel);
        }

        ubtInfo = pro.getUbtData();
        // Reassigned after the fill, so an event with its own channel replaces the remembered one,
        // and a call with the flag off and no channel clears it.
        channel = pro.getChannel();

        // Content is applied at setup so the handlers already hold it when the user taps the
        // button.
        applyShareInfo(pro);

        view.setNavBarRightActionTxt(getString(R.string.bl_share));
        view.setOnRightActionClickListener(new ShareActionListener() {
            @Override
            public void onRightActionClick() {
                // Set at tap time so the success report made after this share is attributed to the
                // navigation bar.
                sourceType = SOURCE_NAV_BAR;

                if (!TextUtils.isEmpty(pro.getChannel())) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("channel", pro.getChannel());
                    UbtUtil.addPlatformCustomEvent("click_activity_share", map);
                }

                ArrayList<Integer> shareParty = pro.getShareParty();
                showShareDialog(shareParty, pro.getQrShareBg(), pro.getShareUrl(), SOURCE_NAV_BAR);
            }
        });
    }

    @Override
    public void showDealHistory() {
        view.setNavBarRightActionTxt(getString(R.string.web_right_action_deal_history));
        view.setOnRightActionClickListener(new ShareActionListener() {
            @Override
            public void onRightActionClick() {
                // Does nothing if the context is gone; otherwise it opens the route through
                // UrlRouter.
                if (null == getContext())return;
                UrlRouter.from(getContext())
                        .setUrl("")
                        .open();
            }
        });
    }

    @Override
    public void shareDirect(DirectSharePro pro) {
        // Unlike the navigation bar path, the dialog opens at once with no user tap on the button.
        sourceType = SOURCE_H5;

        page = pro.getPage();

        ubtInfo = pro.getUbtData();

        applyShareInfo(pro);

        ArrayList<Integer> shareParty = pro.getShareParty();
        showShareDialog(shareParty, pro.getQrShareBg(), pro.getShareUrl(), SOURCE_H5);
    }

    @Override
    public void shareDirectDefault(DirectSharePro pro) {
        // Passing null means only the case 8 service would receive a callback, and it receives
        // none here.
        shareDirectWithListener(pro, null);
    }

    @Override
    public void shareDirectWithListener(DirectSharePro pro, @Nullable ShareResultCallback callback) {
        // ignore repeated taps within the interval
        if (lastShareTime != 0L && System.currentTimeMillis() - lastShareTime < INTERVAL_TIME) return;
        // The time is recorded before any work, so even a tap type that falls to default counts
        // toward the throttle.
        lastShareTime = System.currentTimeMillis();
        applyShareInfo(pro);
        // With this value, onChangeListener runs shareCoreHandler.handleShare itself instead of
        // only recording the choice.
        sourceType = SOURCE_DIRECT;

        // Types 1 to 5 go through onChangeListener, so they get the same click report and
        // shareTarget as a dialog tap. Type 6 goes straight to the QR handler without a click
        // report. Type 8 goes to a routed service, and any other type does nothing.
        switch (pro.getTapType()) {
            case 1:
                onChangeListener(1, sourceType);
                break;
            case 2:
                onChangeListener(2, sourceType);
                break;
            case 3:
                onChangeListener(3, sourceType);
                break;
            case 4:
                onChangeListener(4, sourceType);
                break;
            case 5:
                onChangeListener(5, sourceType);
                break;
            case 6:
                qrShareHandler.setContent(pro.getShareUrl(), pro.getQrShareBg());
                qrShareHandler.handleShare(6);
                break;
            case 8:
                // Only media type 2 is handed to the routed service, and only if the router
                // returns one; this is the only branch that uses callback.
                if (context != null && pro.getMediaType() == 2) {
                    IMomentXhsShareService xhsShareService = Router.getService(IMomentXhsShareService.class);
                    if (null != xhsShareService) {
                        xhsShareService.xhsShare(context, pro, callback);
                    }
                }
                break;
            default:
                break;
        }
    }

    // Shows the share dialog for web pages
    private void showShareDialog(ArrayList<Integer> shareParty, String qrShareBg, String shareUrl, final int sourceType) {
        // One dialog is reused across calls, but each call builds a new ShareAllView and sets it
        // as the content.
        if (null == shareDialog) {
            shareDialog = new ShareDialog(context);
        }
        ShareAllView shareAllView = new ShareAllView(context);
        shareAllView.setShareType(shareParty);
        shareAllView.setSourceType(sourceType);
        shareAllView.setOnShareClickListener(this);
        // Closing dismisses the dialog only if it is still showing, then logs a cancel when page
        // analytics are set.
        shareAllView.setOnCloseClickListener(new BaseShareView.OnCloseClickListener() {
            @Override
            public void onCancel() {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                reportShareCancel();
            }
        });
        // Content and listener are reset on every dialog so the QR share uses the latest URL and
        // the sourceType captured by this call.
        qrShareHandler.setContent(shareUrl, qrShareBg);
        // Unlike shareResultListener, this one only logs success; it sends no callback to the web
        // page.
        qrShareHandler.setShareResultListener(new ShareItemHandler.ShareResultListener() {
            @Override
            public void OnShareResult(int resultCode, boolean hasClient) {
                if(hasClient){
                    if(sourceType == SOURCE_NAV_BAR){
                        HashMap<String, String> map = new HashMap<>();
                        map.put("additionType","");
                        map.put("additionValue","");
                        map.put("flagType","");
                        map.put("flagValue","");
                        UbtUtil.addPlatformClickBtn("", "点击右上角分享按钮分享成功", map);
                    }else if(sourceType == SOURCE_H5){
                        HashMap<String, String> map = new HashMap<>();
                        map.put("additionType","");
                        map.put("additionValue","");
                        map.put("flagType","");
                        map.put("flagValue","");
                        UbtUtil.addPlatformClickBtn("", "点击h5页面分享按钮分享成功", map);
                    }
                }
            }
        });
        shareAllView.addShareItemHandler(qrShareHandler);
        shareAllView.addShareItemHandler(shareCoreHandler);

        shareDialog.setContentView(shareAllView);
        shareDialog.show();
    }

    private void reportShareCancel() {
        if (null != ubtInfo) {
            String pageId = CollectionUtils2.safeString(ubtInfo.getPageid());
            if (TextUtils.isEmpty(pageId)) return;
            UbtUtil.addClickBtn(pageId, "commonsharing_app_cancel", "platform", ubtInfo.getBusinessInfo());
        }
    }

    /**
     * Called both by the share view's item click and straight from shareDirectWithListener. The
     * decision at the end reads the field this.sourceType, not the sourceType argument.
     */
    @Override
    public void onChangeListener(int viewId, int sourceType) {
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        // The click is logged before the target is saved or the share runs, so it is recorded even
        // if the share later fails.
        reportShareClick(viewId);

        shareTarget = viewId;
        if (this.sourceType == SOURCE_DIRECT) {
            shareCoreHandler.handleShare(viewId);
        }
    }

    /**
     * Ids 3 and 4 log the same event, while 5 and unknown ids log nothing.
     */
    private void reportShareClick(int viewId) {
        if (null != ubtInfo) {
            String pageId = CollectionUtils2.safeString(ubtInfo.getPageid());
            if (TextUtils.isEmpty(pageId)) return;
            HashMap<String, String> businessInfo = ubtInfo.getBusinessInfo();
            switch (viewId) {
                case 1:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_wechat", "platform",businessInfo);
                    break;
                case 2:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_wechatmoments", "platform",businessInfo);
                    break;
                case 3:
                case 4:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_QQ", "platform",businessInfo);
                    break;
                case 6:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_QRcode", "platform",businessInfo);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A media type of 0 keeps the handler's previous style: a share with type 2 followed by one
     * with type 0 still uses style 2.
     */
    private void applyShareInfo(SharePro sharePro) {
        ShareInfo shareInfo = buildShareInfo(sharePro);
        int mediaType = sharePro.getMediaType();
        if (mediaType != 0) {
            shareCoreHandler.setShareStyle(mediaType);
        }
        shareCoreHandler.setShareInfo(shareInfo);
    }

    /**
     * Pure-text content uses its own conversion; every other share uses the standard ShareInfo
     * conversion.
     */
    private ShareInfo buildShareInfo(SharePro sharePro) {
        return sharePro.isPureText() ?
                sharePro.convertToPureTextShareInfo() :
                sharePro.convertToShareInfo();
    }

    /**
     * The logged target depends on the last shareTarget, but only SOURCE_NAV_BAR and SOURCE_H5
     * send an event, so direct shares log no success here.
     */
    private void reportShareSuccess() {
        String shareTarget = "";
        switch (this.shareTarget) {
            case 1:
                shareTarget = "";
                break;
            case 2:
                shareTarget = "";
                break;
            case 3:
                shareTarget = "";
                break;
            case 4:
                shareTarget = "";
                break;
            case 5:
                shareTarget = "";
                break;
            case 6:
                shareTarget = "";
                break;
            case 7:
                shareTarget = "";
                break;
            default:
                break;
        }

        if(sourceType == SOURCE_NAV_BAR){
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType","");
            map.put("additionValue",shareTarget);
            map.put("flagType","");
            map.put("flagValue","");
            UbtUtil.addPlatformClickBtn("", "点击右上角分享按钮分享成功", map);
        }else if(sourceType == SOURCE_H5){
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType","");
            map.put("additionValue",shareTarget);
            map.put("flagType","");
            map.put("flagValue","");
            UbtUtil.addPlatformClickBtn("", "点击h5页面分享按钮分享成功", map);
        }
    }

    /**
     * The callback code is OK when a client handled the share and FAIL otherwise. Its data holds
     * the result code and the current share URL under the name "userShareCallBack". It is sent
     * with callback id "-1" as a JavaScript call in the view's WebView, so the view must still be
     * set.
     */
    private void sendShareCallback(int resultCode, boolean hasClient) {
        HyCallBack hyCallBack = new HyCallBack();
        HybridCode code = hasClient ? HybridCode.OK : HybridCode.FAIL;
        hyCallBack.setCode(code.getCode());
        CallBackShareInfo shareInfo = new CallBackShareInfo(resultCode, shareCoreHandler.getShareCore().getShareInfo().getShareUrl());
        ShareCallBackModel model = new ShareCallBackModel("userShareCallBack", shareInfo);
        // The model is written out with one JSON utility and read back as a plain Object, so the
        // callback holds a generic JSON tree rather than the model class.
        hyCallBack.setData(JsonUtil.fromJson(JsonUtils2.toJson(model), Object.class));
        hyCallBack.setMsg("");
        hyCallBack.setCallbackId("-1");
        String json = JsonUtil.toJson(hyCallBack);
        view.getWebView().loadUrl("javascript:callBack(" + json + ")");
    }

    @Override
    public void stopScreenshotObserver() {
        // The field is cleared after unregistering so that onResume will not register the same
        // observer again.
        if (screenshotObserver != null) {
            screenshotObserver.unregister();
            screenshotObserver = null;
        }
    }

    @Override
    public void onScreenshot(String path) {
    }

    @Override
    public void shareEvent(EventSharePro pro) {
        // Event shares always pass true, so a channel from an earlier event is reused whenever the
        // new event has none.
        shareEventKeepChannel(pro, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered only while the screen is in the foreground; onPause
        // unregisters it but keeps the object for the next resume.
        if (screenshotObserver != null) {
            screenshotObserver.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (screenshotObserver != null) {
            screenshotObserver.unregister();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is dropped before the handlers are released, and shareResultListener checks
        // isDestroy before it reaches the view.
        view = null;
        if (shareCoreHandler != null) {
            shareCoreHandler.release();
        }
        if (qrShareHandler != null) {
            qrShareHandler.release();
        }
        stopScreenshotObserver();
    }
}
