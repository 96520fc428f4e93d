/*
 * Base IShare that sends share requests to WeChat, QQ and Sina. App ids come from the setters
 * first and otherwise from CkShareConfig. QQ and Sina convert the ShareInfo on an io thread, then
 * start their share activity on the main thread, passing the app id, converted info and share type
 * as extras. WeChat uses a WXShareCore built by initShare. Each share method records a tracking
 * event first, then checks its app id and throws NullAppIdException if it is empty. close()
 * recycles the ShareInfo bitmaps and disposes the pending conversions.
 */
package com.talrelia.ckshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrelia.ckshare.dialog.ShareDialog;
import com.talrelia.ckshare.exception.NullAppIdException;
import com.talrelia.ckshare.helper.ShareResNotify;
import com.talrelia.ckshare.intf.IShare;
import com.talrelia.ckshare.intf.IShareClickCallback;
import com.talrelia.ckshare.qq.QQShareWindow;
import com.talrelia.ckshare.sina.SinaShareWindow;
import com.talrelia.ckshare.wx.WXShareCore;
import com.hello.rover.R;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareCore implements IShare {

    protected ShareDialog shareDialog;
    protected Context context;
    protected WXShareCore wxShareCore;
    protected String wxAppId;
    protected String qqAppID;
    protected String sinaAppId;
    protected ShareInfo shareInfo;

    private IShareClickCallback iShareClickCallback;

    /**
     * Holds one Disposable per QQ or Sina share call; close() disposes any that are still active.
     */
    private List<Disposable> disposables = new ArrayList<>(2);


    public BaseShareCore(Context context) {
        this.context = context;
    }

    @Deprecated
    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    @Deprecated
    public void setQqAppID(String qqAppID) {
        this.qqAppID = qqAppID;
    }

    @Deprecated
    public void setSinaAppId(String sinaAppId) {
        this.sinaAppId = sinaAppId;
    }

    public void setiShareClickCallback(IShareClickCallback iShareClickCallback) {
        this.iShareClickCallback = iShareClickCallback;
    }

    @Override
    public void initShare() {
        String wxAppId = getWxAppId();
        if (!TextUtils.isEmpty(wxAppId)) {
            wxShareCore = new WXShareCore(context, wxAppId);
            Constant.WXAPPID = wxAppId;
        }
    }

    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    @Override
    public void qqShare(boolean isQZone, int shareType) throws NullAppIdException {
        // Tracking runs before the app id check, so the event is recorded even when the method
        // then throws.
        trackUbt(isQZone ? "qzone" : "QQ");
        final String qqAppID = getQqAppId();
        if (TextUtils.isEmpty(qqAppID)) {
            throw new NullAppIdException("qq share's appId is null or empty,call qqShare before you need to call setQqAppID and initShare!");
        }

        if (iShareClickCallback != null) {
            // Click codes: 1 WeChat, 2 WeChat moments, 3 QQ, 4 QZone, 5 Weibo; the same code is
            // passed to notifyFailed on error.
            iShareClickCallback.onShareClick(isQZone ? 4 : 3);
        }

        Observable<ShareInfo> shareInfoObservable =
                Observable.create(new ObservableOnSubscribe<ShareInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<ShareInfo> e) throws Exception {
                        // Runs on the io scheduler, so the ShareInfo conversion happens off the
                        // main thread. It emits one item and does not call onComplete.
                        ShareInfo shareInfoWrapper = ShareInfoHelper.convertBigSizeFieldForParcelable(context,shareInfo);
                        e.onNext(shareInfoWrapper);
                    }
                });
        Disposable disposable = shareInfoObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfoWrapper) throws Exception {
                        Intent intent = new Intent(context, QQShareWindow.class);
                        intent.putExtra("qqAppId", qqAppID);
                        intent.putExtra("shareInfo", shareInfoWrapper);
                        intent.putExtra("isQZone", isQZone);
                        intent.putExtra("shareType", shareType);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error in the conversion or in starting the activity reports failure
                        // for the channel code (3 or 4).
                        ShareResNotify.notifyFailed(context, isQZone ? 4 : 3);
                    }
                });

        disposables.add(disposable);

    }

    @Override
    public void wxShare(boolean isQZone, int shareType) throws NullAppIdException {
        trackUbt(isQZone ? "wechatmoments" : "wechat");
        if (TextUtils.isEmpty(getWxAppId())) {
            throw new NullAppIdException("wx share's appId is null or empty,call wxShare before you need to call setWxAppId and initShare!");
        }

        if (iShareClickCallback != null) {
            iShareClickCallback.onShareClick(isQZone ? 2 : 1);
        }

        // The app id check above passed, so initShare is certain to create wxShareCore here.
        if (wxShareCore == null) {
            initShare();
        }
        wxShareCore.setShareInfo(shareInfo);
        wxShareCore.share(isQZone, shareType);
    }

    @Override
    public void sinaShare(int shareType) throws NullAppIdException {
        trackUbt("weibo");
        final String sinaAppId = getSinaAppId();
        if (TextUtils.isEmpty(sinaAppId)) {
            throw new NullAppIdException("sina share's appId is null or empty,call sinaShare before you need to call setSinaAppId and initShare!");
        }

        if (iShareClickCallback != null) {
            iShareClickCallback.onShareClick(5);
        }

        Observable<ShareInfo> shareInfoObservable =
                Observable.create(new ObservableOnSubscribe<ShareInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<ShareInfo> e) throws Exception {
                        ShareInfo shareInfoWrapper = ShareInfoHelper.convertBigSizeFieldForParcelable(context,shareInfo);
                        e.onNext(shareInfoWrapper);
                    }
                });
        Disposable disposable = shareInfoObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo shareInfoWrapper) throws Exception {
                        Intent intent = new Intent(context, SinaShareWindow.class);
                        intent.putExtra("sinaAppId", sinaAppId);
                        intent.putExtra("shareInfo", shareInfoWrapper);
                        intent.putExtra("shareType", shareType);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ShareResNotify.notifyFailed(context, 5);
                    }
                });

        disposables.add(disposable);

    }

    @Override
    public void showShareDialog(View view) {
        // Builds a new dialog only when none is showing; a call while one is visible does nothing.
        if (shareDialog == null || !shareDialog.isShowing()) {
            // A View can have only one parent, and addView below throws if the view is still
            // attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            shareDialog = new ShareDialog(context);
            View view_dialog = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
            LinearLayout linearLayout = (LinearLayout) view_dialog.findViewById(R.id.view_dialog_llt);
            linearLayout.addView(view);
            final View cancel = view_dialog.findViewById(R.id.view_dialog_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            shareDialog.setContentView(view_dialog);
            shareDialog.show();
        }
    }

    @Override
    public void close() {
        // Recycles both bitmaps, then disposes pending subscriptions, so a conversion still
        // running cannot launch a share window after close.
        if (shareInfo != null) {
            Bitmap bitmapEntity = shareInfo.getBitmapEntity();
            if (bitmapEntity != null && !bitmapEntity.isRecycled()) {
                bitmapEntity.recycle();
                System.gc();
            }
            Bitmap shareImageBtmp = shareInfo.getShareImageBtmp();
            if (shareImageBtmp != null && !shareImageBtmp.isRecycled()) {
                shareImageBtmp.recycle();
                System.gc();
            }
        }

        for (int j = 0; j < disposables.size(); j++) {
            Disposable disposable = disposables.get(j);
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * An id passed to the setter wins over CkShareConfig, and an empty string counts as unset. The
     * same rule applies to the QQ and Sina getters below.
     */
    public String getWxAppId() {
        if (!TextUtils.isEmpty(wxAppId))
            return wxAppId;
        return CkShareConfig.wxAppId;
    }

    public String getQqAppId() {
        if (!TextUtils.isEmpty(qqAppID))
            return qqAppID;
        return CkShareConfig.qqAppID;
    }

    public String getSinaAppId() {
        if (!TextUtils.isEmpty(sinaAppId))
            return sinaAppId;
        return CkShareConfig.sinaAppId;
    }

    /**
     * Sends a click event with fixed page and button identifiers; only the channel type changes
     * between calls.
     */
    public void trackUbt(String channelType) {
        ClickButtonEvent event = new ClickButtonEvent("market"
                , "app_home_new"
                , "market_commonsharing_app_channel");
        event.putBusinessInfo("sharingChannelType", channelType);
        UbtTracker.getInstance().track(event);
    }

}
