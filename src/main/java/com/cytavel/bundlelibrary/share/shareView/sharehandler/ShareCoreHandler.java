/*
 * Sends share types 1 to 5 through a ShareCore instance and turns its single callback into a
 * result for a specific type. shareByType stores the requested type in pendingShareType before
 * calling the matching ShareCore method. The callback reads and clears that type, then reports to
 * resultListener or, when none is set, may show a toast. Only one pending type is kept, so a
 * second share started before the first callback makes that callback report the second type.
 */
package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.widget.Toast;

import com.talrelia.ckshare.ShareCore;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.intf.IShareCallback;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.share.shareView.BaseShareHandler;

public class ShareCoreHandler extends BaseShareHandler {

    /**
     * A single static ShareInfo is passed to every handler built with the one-argument
     * constructor.
     */
    private static final ShareInfo defaultShareInfo=new ShareInfo();

    private ShareCore shareCore;

    /**
     * -1 means no share is waiting for a callback.
     */
    private int pendingShareType=-1;

    private Context context;

    /**
     * Style that handleShare passes on; type 1 may use 6 instead, see shareByType.
     */
    private int shareStyle=5;

    public ShareCoreHandler(Context context) {
        this(context,defaultShareInfo);
    }

    public ShareCoreHandler(Context context, ShareInfo shareInfo) {
        this.context = context;
        shareCore = new ShareCore(context);
        shareCore.setWxAppId("YOUR_WX_APP_ID");
        shareCore.setQqAppID("YOUR_QQ_APP_ID");
        shareCore.setSinaAppId("YOUR_SINA_APP_ID");
        shareCore.setShareInfo(shareInfo);
        shareCore.setiShareCallback(new IShareCallback() {
            @Override
            public void callback(int shareAction, int code) {
                int shareType = pendingShareType;
                // Cleared before reporting, so a repeated callback for the same share finds -1 and
                // is dropped.
                pendingShareType = -1;
                if (shareType == -1) {
                    return;
                }
                boolean isSuccess = code == 0;
                if (resultListener != null) {
                    resultListener.OnShareResult(shareType, isSuccess);
                } else {
                    // Without a listener, a toast is shown unless shareAction is 1 or 2; code 0
                    // counts as success and any other code as failure.
                    if (shareAction != 1 && shareAction != 2) {
                        int resId = isSuccess ? R.string.share_success : R.string.share_fail;

                        MidToast toast = MidToast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
                        if (toast != null) {
                            toast.show();
                        }
                    }
                }
            }
        });
    }

    public void setShareInfo(ShareInfo shareInfo) {
        shareCore.setShareInfo(shareInfo);
    }

    public void setShareStyle(int shareStyle) {
        this.shareStyle = shareStyle;
    }

    @Override
    public boolean handleShare(int shareType) {
        return shareByType(shareType,this.shareStyle);
    }

    /**
     * @param shareType  分享目的地
     * @param shareStyle 分享样式
     * @return 是否已发起分享
     */
    public boolean shareByType(int shareType, int shareStyle) {
        // Set before the checks below, so a false return for a missing ShareInfo or an unknown
        // type still leaves this type pending for the next callback.
        pendingShareType = shareType;
        if(shareCore==null||shareCore.getShareInfo() == null){
            return false;
        }
        ShareInfo shareInfo=shareCore.getShareInfo();
        boolean isHandled = true;
        switch (shareType) {
            case 2: // 微信朋友圈
                shareCore.wxShare(true,shareStyle);
                break;
            case 1: // 微信好友
                // Type 1 uses style 6 only when both mini-program fields are non-null, e.g.
                // shareByType(1, 5) with only a user name set shares with style 5.
                if (shareInfo != null && shareInfo.getMiniProgramUserName() != null && shareInfo.getMiniProgramPath() != null) {
                    shareCore.wxShare(false, 6);
                } else {
                    shareCore.wxShare(false, shareStyle);
                }
                break;
            case 3: // QQ好友
                shareCore.qqShare(false,shareStyle);
                break;
            case 4: // QQ空间
                shareCore.qqShare(true, shareStyle);
                break;
            case 5: // 新浪微博
                shareCore.sinaShare(shareStyle);
                break;
            default:
                isHandled=false;
                break;
        }
        return isHandled;
    }

    @Override
    public void release() {
        shareCore.close();
    }

    public ShareCore getShareCore() {
        return shareCore;
    }

    @Override
    public boolean canHandle(int shareType) {
        // Only the types shareByType handles; type 6 is left to QrShareHandler.
        return shareType == 2
                || shareType == 1
                || shareType == 3
                || shareType == 4
                || shareType == 5;
    }
}
