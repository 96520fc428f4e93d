/*
 * Wraps a ShareCore to run share actions for numbered share types and report how they ended.
 * handleShare records the requested type in lastClickShareType and dispatches to wxShare, qqShare
 * or sinaShare. The callback registered in the constructor later reads and clears that type, then
 * reports the result to the listener or, without one, shows a toast. canHandle accepts the same
 * types 1 to 5 that handleShare dispatches, and onDestroy closes the ShareCore.
 */
package com.cytavel.bifrost.jsbridge.share;

import android.content.Context;

import com.talrelia.ckshare.ShareCore;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.intf.IShareCallback;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.ui.widget.HMUIToast;

/**
 * Bifrost中基于第三方库ck-share的分享渠道逻辑进行了分装，需要展示业务的分享信息，以及一些分享回调
 */

public class BiFrostShareCoreHandler extends BaseShareItemHandler{

    /**
     * One shared instance is installed by every handler built with the single-argument
     * constructor.
     */
    private static final ShareInfo EMPTY_SHARE_INFO = new ShareInfo();
    private ShareCore shareCore;
    private Context mContext;
    /**
     * Share type waiting for a callback; -1 means none is pending.
     */
    private int lastClickShareType = -1;
    /**
     * Media type used by the one-argument handleShare until setShareMediaType changes it.
     */
    private int shareMediaType = 5;

    public BiFrostShareCoreHandler(Context context) {
        this(context, EMPTY_SHARE_INFO);
    }

    public BiFrostShareCoreHandler(Context context, ShareInfo shareInfo) {
        this.mContext = context;
        shareCore = new ShareCore(this.mContext);
        shareCore.setWxAppId(BiFrostConfig.Companion.getInstance().getWxId());
        shareCore.setShareInfo(shareInfo);
        shareCore.setiShareCallback(new IShareCallback() {
            @Override
            public void callback(int shareModule, int code) {

                // The pending type is read and reset first, so only the first callback after a
                // click is reported, and callbacks with nothing pending are dropped.
                int clickShareType = lastClickShareType;
                lastClickShareType = -1;
                if (clickShareType == -1) {
                    return;
                }

                boolean isOK = code == 0 ? true : false;
                if (mShareResultListener != null) {
                    mShareResultListener.OnShareResult(clickShareType, isOK);
                } else if (shareModule != 1 && shareModule != 2) {
                    String msg = isOK ? "分享成功" : "分享失败";
                    HMUIToast.toast(context, msg);
                }
            }
        });
    }

    public void setShareInfo(ShareInfo shareInfo) {
        shareCore.setShareInfo(shareInfo);
    }

    public void setShareMediaType(int shareMediaType) {
        this.shareMediaType = shareMediaType;
    }

    @Override
    public boolean handleShare(int shareType) {
        return handleShare(shareType, this.shareMediaType);
    }

    public boolean handleShare(int shareType, int shareMediaType) {
        boolean isOk = false;
        // Set before the share info check, so the type stays pending even when this call returns
        // false.
        this.lastClickShareType = shareType;
        if (shareCore != null && shareCore.getShareInfo() != null) {
            final ShareInfo shareInfo = shareCore.getShareInfo();
            switch (shareType) {
                case 1:
                    // With both mini-program fields set, media type 6 replaces the requested one;
                    // for example handleShare(1) with the default 5 calls wxShare(false, 6).
                    if (shareInfo != null && shareInfo.getMiniProgramUserName() != null && shareInfo.getMiniProgramPath() != null) {
                        shareCore.wxShare(false, 6);
                    } else {
                        shareCore.wxShare(false, shareMediaType);
                    }
                    break;
                case 2:
                    shareCore.wxShare(true, shareMediaType);
                    break;
                case 3:
                    shareCore.qqShare(false, shareMediaType);
                    break;
                case 4:
                    shareCore.qqShare(true, shareMediaType);
                    break;
                case 5:
                    shareCore.sinaShare(shareMediaType);
                    break;
                default:
                    return false;
            }
            isOk = true;
        }
        return isOk;
    }

    @Override
    public void onDestroy() {
        shareCore.close();
    }

    public ShareCore getShareCore(){
      return shareCore;
    }

    @Override
    public boolean canHandle(int shareType) {
        switch (shareType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

}
