/*
 * Lets a hosted web page share content through the app, and reports each share to analytics and
 * back to the page. A page that offers sharing gets a toolbar item through ShareView, and tapping
 * it opens a channel dialog. Pages can also ask for the dialog directly, or share straight to one
 * channel. prepareShare must run before any share so that coreHandler holds the content. When a
 * share starts, it sets shareSource and shareChannel, and the result listener reads them later to
 * choose analytics labels. Results go to analytics through UbtUtil and to the page through a
 * JavaScript callBack call. onDestroy releases both handlers and clears the view.
 */
package com.cytavel.bundlelibrary.phWeb;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.talrelia.ckshare.ShareInfo;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.presenter.common.CommonPageView;
import com.cytavel.bundlelibrary.business.presenter.common.CommonView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.LifecyclePresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;
import com.cytavel.bundlelibrary.share.shareView.ShareResultListener;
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

public class WebShareController implements LifecyclePresenter, BaseShareView.OnShareClickListener,
        ScreenshotContentObserver.ScreenshotListener {
    /**
     * shareSource picks the label that reportShareSuccess logs: APP and H5 each have their own
     * label, and DIRECT logs none. DIRECT is also the only source for which onChangeListener
     * starts the share itself.
     */
    static final int SHARE_SOURCE_APP = 1;    //App分享
    static final int SHARE_SOURCE_H5 = 2;    //h5分享
    static final int SHARE_SOURCE_DIRECT = 3;   //直接点击分享
    private ShareCoreHandler coreHandler;
    private QrShareHandler qrHandler;
    private ShareView shareView;
    private Context context;
    private ShareDialog shareDialog;
    /**
     * Channel type of the latest channel click, written in onChangeListener and read later when
     * coreHandler reports a result; types 1 to 7 get named labels in reportShareSuccess.
     */
    private int shareChannel;
    private int shareSource;
    //UbtUtil上报需要的渠道和分享源
    private String channel;
    private String page;
    /**
     * Page id and business data for click and cancel reports; shareEvent and shareDirect replace
     * it, and no report is sent while it is null or its page id is empty.
     */
    private ShareUBTInfo ubtInfo;
    //上次直接分享的时间，避免调用太过频繁
    private long lastShareTime;

    /**
     * Created in the constructor after context is assigned, so the listener receives the real
     * context.
     */
    private final ShareResultListener shareResultListener;

    /**
     * Runs the default listener's handling first, then logs a success with the channel name, then
     * pushes the outcome to the page whether it succeeded or failed. It is attached only to
     * coreHandler, so QR shares report through their own listeners.
     */
    private ShareResultListener createShareResultListener() {
        return new DefaultShareResultListener(context) {
        @Override
        public void OnShareResult(int shareType, boolean isSuccess) {
            super.OnShareResult(shareType, isSuccess);
            if (isSuccess) {
                reportShareSuccess();
            }
            //native 主动向h5上报分享结果
            sendShareResult(shareType, isSuccess);
        }
        };
    }
    /**
     * Every use below checks it for null; it is started, stopped and released only by the
     * lifecycle methods.
     */
    private ScreenshotContentObserver screenshotObserver;

    /**
     * Order matters: context must be set before createShareResultListener, because the listener is
     * built with it, and the listener must exist before initShareHandlers attaches it to
     * coreHandler.
     */
    public WebShareController(Context context, ShareView shareView) {
        this.shareView = shareView;
        this.context = context;
        shareResultListener = createShareResultListener();
        initShareHandlers();
    }

    /**
     * qrHandler gets no listener here; showShareDialog and shareDirectWithListener each set one
     * before it is used.
     */
    private void initShareHandlers() {
        coreHandler = new ShareCoreHandler(context);
        coreHandler.setShareResultListener(shareResultListener);
        qrHandler = new QrShareHandler(context);
    }

    /**
     * Adds a toolbar item that opens the ride-share page for this ride at page index 1 and logs a
     * trip-share click.
     */
    public void showRideShare(final RideSharePro rideShare) {
        shareView.showMessage2(context.getString(R.string.bl_share));
        shareView.addShareItem(new ShareItemAction() {
            @Override
            public void onClick() {
                String bikeType = rideShare.getBikeType();
                Intent intent = new Intent();
                intent.putExtra("orderGuid", rideShare.getRideGuid());
                intent.putExtra("createTime", rideShare.getCreateTime());
                intent.putExtra("pageIndex", 1);
                // Bike type "e" in any case picks the electric-bike activity; null, empty or any
                // other value picks the standard bike activity.
                if (!TextUtils.isEmpty(bikeType) && bikeType.equalsIgnoreCase("e")) {
                    intent.setClassName(context, "com.cytavel.ebike.business.rideshare.EBikeRideShareActivity");
                } else {
                    intent.setClassName(context, "com.cytavel.bike.business.rideshare.BikeRideShareActivity");
                }
                context.startActivity(intent);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("page", "1");
                hashMap.put("version", "2");
                UbtUtil.addPlatformCustomEvent("click_trip_share", hashMap);
            }
        });
    }

    @Deprecated
    public void showRideHistory() {
        // Adds a toolbar item that opens ride history with the new-task flag added.
        shareView.showMessage2(context.getString(R.string.bl_cust_service_title));
        shareView.addShareItem(new ShareItemAction() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClassName(context, "com.cytavel.userbundle.business.ridehistory.history.RideHistoryActivity");
                startActivityWithFlags(context, intent);
            }
        });
    }

    /*
    活动分享.
     */
    public void shareEvent(final EventSharePro pro, boolean isH5) {
        // For H5 calls whose event has no channel, the channel kept from an earlier call is
        // reused. The field is then overwritten with this event's channel, so it carries over to
        // the next call.
        if(isH5 && TextUtils.isEmpty(pro.getChannel()) && !TextUtils.isEmpty(channel)) {
            pro.setChannel(channel);
        }
        ubtInfo = pro.getUbtData();
        channel = pro.getChannel();
        // Content is loaded now and again on click, because a direct share made in between
        // replaces coreHandler's share info.
        prepareShare(pro);
        shareView.showMessage2(context.getString(R.string.bl_share));
        shareView.addShareItem(new ShareItemAction() {
            @Override
            public void onClick() {
                // Marks the share as started from the app button, so a later success is logged
                // with the top-right-button label.
                shareSource = SHARE_SOURCE_APP;
                prepareShare(pro);
                if (!TextUtils.isEmpty(pro.getChannel())) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("channel", pro.getChannel());
                    // The click event is logged only when the event has a channel.
                    UbtUtil.addPlatformCustomEvent("click_activity_share", hashMap);
                }
                ArrayList<Integer> shareParty = pro.getShareParty();
                showShareDialog(shareParty, pro.getQrShareBg(), pro.getShareUrl(), SHARE_SOURCE_APP);
            }
        });
    }

    public void showDealHistory() {
        shareView.showMessage2(context.getString(R.string.web_right_action_deal_history));
        shareView.addShareItem(new ShareItemAction() {
            @Override
            public void onClick() {
                UrlRouter.from(context).setUrl("").open();
            }
        });
    }

    /**
     * 走h5配置的分享调用进来的
     */
    public void shareDirect(DirectSharePro pro) {
        // A share configured by the page: it records H5 as the source, loads the content and lets
        // the user pick a channel from the dialog.
        shareSource = SHARE_SOURCE_H5;
        page = pro.getPage();
        ubtInfo = pro.getUbtData();
        prepareShare(pro);
        showShareDialog(pro.getShareParty(), pro.getQrShareBg(), pro.getShareUrl(), SHARE_SOURCE_H5);
    }

    /**
     * 走h5帮用户点击然后默认分享进来的
     */
    public void shareDirectDefault(DirectSharePro pro) {
        shareDirectWithListener(pro, null);
    }

    /**
     * Shares straight to pro's tap type without the dialog. A call within 500 ms of the last
     * accepted one is dropped: with the last call at 700, a call at 1000 returns, and one at 1300
     * goes ahead. listener is used only on the type 8 path.
     */
    public void shareDirectWithListener(DirectSharePro pro, @Nullable ShareResultCallback listener) {
        // A zero timestamp means no share yet, so the first call always goes through.
        if (lastShareTime != 0) {
            if (System.currentTimeMillis() - lastShareTime < 500) {
                return;
            }
        }
        lastShareTime = System.currentTimeMillis();
        prepareShare(pro);
        // Must be set before onChangeListener runs, since that method starts the share only when
        // the source is direct.
        shareSource = SHARE_SOURCE_DIRECT;
        switch (pro.getTapType()) {
            // Types 1 to 5 take the same path as a dialog click, so the click report and
            // shareChannel are recorded as well.
            case 1:
                onChangeListener(1, shareSource);
                break;
            case 2:
                onChangeListener(2, shareSource);
                break;
            case 3:
                onChangeListener(3, shareSource);
                break;
            case 4:
                onChangeListener(4, shareSource);
                break;
            case 5:
                onChangeListener(5, shareSource);
                break;
            case 6:
                // The QR type skips onChangeListener, so no click report is sent and shareChannel
                // keeps its earlier value. Its result is sent to the page as type 6.
                qrHandler.setContent(pro.getShareUrl(), pro.getQrShareBg());
                qrHandler.setShareResultListener(new ShareResultListener() {
                    @Override
                    public void OnShareResult(int type, boolean isSuccess) {
                        sendShareResult(6, isSuccess);
                    }
                });
                qrHandler.handleShare(6);
                break;
            case 7:
                break;
            case 8:
                // Type 8 runs only for media type 2 and only when the Router returns a share
                // service; in any other case nothing happens.
                if(context != null && pro.getMediaType() == 2) {
                    IMomentXhsShareService service = Router.getService(IMomentXhsShareService.class);
                    if(service != null) {
                        service.xhsShare(context, pro, listener);
                    }
                }
                break;
        }
    }

    /**
     * 显示分享的dialog
     *
     * @param shareTypes 分享渠道类型
     * @param qrShareBg  二维码分享背景url
     * @param shareUrl   分享的地址
     * @param sourceType 分享的源，app和h5
     */
    private void showShareDialog(ArrayList<Integer> shareTypes, String qrShareBg, String shareUrl, final int sourceType) {
        // The dialog is created once and reused; each call gives it a new ShareAllView as its
        // content.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        final ShareAllView shareAllView = new ShareAllView(context);
        shareAllView.setShareType(shareTypes);
        shareAllView.setSourceType(sourceType);
        shareAllView.setOnShareClickListener(this);
        shareAllView.setOnCloseClickListener(new BaseShareView.OnCloseClickListener() {
            @Override
            public void onCancel() {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                reportCancelShare();
            }
        });
        // qrHandler is shared, so this replaces any content and listener left by an earlier direct
        // QR share.
        qrHandler.setContent(shareUrl, qrShareBg);
        // A QR result from the dialog is only logged to analytics, under the label for the
        // dialog's source, and only on success; it is not sent back to the page.
        qrHandler.setShareResultListener(new ShareResultListener() {
            @Override
            public void OnShareResult(int type, boolean isSuccess) {
                if (isSuccess) {
                    switch (sourceType) {
                        case SHARE_SOURCE_APP:
                            HashMap<String, String> hashMap1 = new HashMap<>();
                            hashMap1.put("additionType", "分享渠道");
                            hashMap1.put("additionValue", "二维码");
                            hashMap1.put("flagType", "活动类型");
                            hashMap1.put("flagValue", "邀请好友");
                            UbtUtil.addPlatformClickBtn("App_H5页面",
                                    "点击右上角分享按钮分享成功", hashMap1);
                            break;
                        case SHARE_SOURCE_H5:
                            HashMap<String, String> hashMap2 = new HashMap<>();
                            hashMap2.put("additionType", "分享渠道");
                            hashMap2.put("additionValue", "二维码");
                            hashMap2.put("flagType", "活动类型");
                            hashMap2.put("flagValue", "邀请好友");
                            UbtUtil.addPlatformClickBtn("App_H5页面",
                                    "点击h5页面分享按钮分享成功", hashMap2);
                            break;
                    }
                }
            }
        });
        shareAllView.addShareItemHandler(qrHandler);
        shareAllView.addShareItemHandler(coreHandler);
        shareDialog.setContentView(shareAllView);
        shareDialog.show();
    }

    /**
     * 渠道面板取消ubt
     */
    private void reportCancelShare() {
        // The cancel report is skipped when there is no ubtInfo or its page id is empty.
        if (ubtInfo != null) {
            String pageId = CollectionUtils2.safeString(ubtInfo.getPageid());
            if (TextUtils.isEmpty(pageId)) {
                return;
            }
            HashMap<String, String> businessInfo = ubtInfo.getBusinessInfo();
            UbtUtil.addClickBtn(pageId, "commonsharing_app_cancel", "platform", businessInfo);
        }
    }

    /**
     * Called for a channel click in the dialog and by shareDirectWithListener. It closes the
     * dialog, logs the click and stores the channel for the success report. It calls
     * coreHandler.handleShare only when the shareSource field is direct; the source argument is
     * not read.
     */
    @Override
    public void onChangeListener(int type, int source) {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        reportChannelClick(type);
        shareChannel = type;
        if(shareSource == SHARE_SOURCE_DIRECT) {
            coreHandler.handleShare(type);
        }
    }

    /**
     * Maps the channel type to a click key: 3 and 4 share the QQ key, and 5, 7 or any unknown type
     * send nothing.
     */
    private void reportChannelClick(int type) {
        if (ubtInfo != null) {
            String pageId = CollectionUtils2.safeString(ubtInfo.getPageid());
            if (TextUtils.isEmpty(pageId)) {
                return;
            }
            HashMap<String, String> businessInfo = ubtInfo.getBusinessInfo();
            switch (type) {
                case 1:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_wechat", "platform", businessInfo);
                    break;
                case 2:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_wechatmoments", "platform", businessInfo);
                    break;
                case 3:
                case 4:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_QQ", "platform", businessInfo);
                    break;
                case 5:
                    break;
                case 6:
                    UbtUtil.addClickBtn(pageId, "commonsharing_app_QRcode", "platform", businessInfo);
                    break;
                case 7:
                    break;
            }
        }
    }

    @Override
    public void onScreenshot(String s) {

    }

    /**
     * Converts pro into coreHandler's share info. A media type of 0 leaves the style set by an
     * earlier share in place.
     */
    private void prepareShare(SharePro pro) {
        ShareInfo shareInfo = pro.convertToShareInfo();
        int mediaType = pro.getMediaType();
        if (mediaType != 0) {
            coreHandler.setShareStyle(mediaType);
        }
        coreHandler.setShareInfo(shareInfo);
    }

    /**
     * Called from coreHandler's result listener, so it uses whatever shareChannel and shareSource
     * the latest share set. For example, channel 2 with source H5 logs the moments name under the
     * H5 button label, while a direct source logs nothing.
     */
    private void reportShareSuccess() {
        String channelName;
        switch (shareChannel) {
            case 1:
                channelName = "微信";
                break;
            case 2:
                channelName = "朋友圈";
                break;
            case 3:
                channelName = "QQ";
                break;
            case 4:
                channelName = "QQ空间";
                break;
            case 5:
                channelName = "微博";
                break;
            case 6:
                channelName = "二维码";
                break;
            case 7:
                channelName = "短信";
                break;
            // Any type outside 1 to 7, including the initial 0, is logged under the "other" name.
            default:
                channelName = "其他";
                break;
        }
        if (this.shareSource == SHARE_SOURCE_APP) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("additionType", "分享渠道");
            hashMap.put("additionValue", channelName);
            hashMap.put("flagType", "活动类型");
            hashMap.put("flagValue", "邀请好友");
            UbtUtil.addPlatformClickBtn("App_H5页面",
                    "点击右上角分享按钮分享成功", hashMap);
        } else if (this.shareSource == SHARE_SOURCE_H5) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("additionType", "分享渠道");
            hashMap.put("additionValue", channelName);
            hashMap.put("flagType", "活动类型");
            hashMap.put("flagValue", "邀请好友");
            UbtUtil.addPlatformClickBtn("App_H5页面",
                    "点击h5页面分享按钮分享成功", hashMap);
        }
    }

    /**
     * Builds a hybrid callback with code OK or FAIL and callback id -1. Its data holds the event
     * name userShareCallBack, the channel type and coreHandler's current share URL. It then passes
     * that JSON to the page's global callBack function.
     */
    private void sendShareResult(int shareType, boolean isSuccess) {
        final HyCallBack callBack = new HyCallBack();
        HybridCode hybridCode = !isSuccess ? HybridCode.FAIL : HybridCode.OK;
        callBack.setCode(hybridCode.getCode());
        CallBackShareInfo info = new CallBackShareInfo(shareType, coreHandler.getShareCore().getShareInfo().getShareUrl());
        // The model is written out with one JSON library and read back with another into a plain
        // Object, which is what setData takes.
        Object json = JsonUtil.fromJson(JsonUtils2.toJson(new ShareCallBackModel("userShareCallBack", info)), Object.class);
        callBack.setData(json);
        callBack.setMsg("");
        callBack.setCallbackId("-1");
        // shareView must still be set here; onDestroy clears it.
        shareView.getHostWebView().loadUrl("javascript:callBack(" + JsonUtil.toJson(callBack) + ")");
    }

    /**
     * The field is cleared after stopping, so a second call does nothing.
     */
    public void releaseScreenshotObserver() {
        if (this.screenshotObserver != null) {
            this.screenshotObserver.stopObserve();
            this.screenshotObserver = null;
        }
    }

    /**
     * Same as shareEvent with the H5 channel fallback turned on.
     */
    public void shareEventDefault(EventSharePro pro) {
        shareEvent(pro, true);
    }

    @Override
    public void onCreate() {

    }

    /**
     * Screenshots are watched only while the page is resumed: watching starts here and stops in
     * onPause.
     */
    @Override
    public void onResume() {
        if (this.screenshotObserver != null) {
            this.screenshotObserver.startObserve();
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onPause() {
        if (this.screenshotObserver != null) {
            this.screenshotObserver.stopObserve();
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * After this the controller must not share again: the view is gone and both handlers are
     * released.
     */
    @Override
    public void onDestroy() {
        shareView = null;
        if (coreHandler != null) {
            coreHandler.release();
        }
        if (qrHandler != null) {
            qrHandler.release();
        }
        releaseScreenshotObserver();
    }

    private void startActivityWithFlags(Context context, Intent intent) {
        if (context instanceof Context) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Runs when the toolbar item added through addShareItem is tapped.
     */
    public interface ShareItemAction {
        void onClick();
    }

    /**
     * What the host page supplies: a label for the toolbar item, a way to add the item, and the
     * WebView that receives share results.
     */
    interface ShareView extends CommonView, CommonPageView {

        void addShareItem(ShareItemAction action);

        WebView getHostWebView();

        void showMessage2(String text);
    }
}
