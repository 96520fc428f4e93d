/*
 * Handles only share type 6 by passing the stored text and url to a QrShareHelper, opening its
 * dialog and reporting the save outcome to the result listener as type 6.
 */
package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.share.helper.QrShareHelper;
import com.cytavel.bundlelibrary.share.shareView.BaseShareHandler;

public class QrShareHandler extends BaseShareHandler {
    private QrShareHelper qrShareHelper;
    private String shareContent;
    private String shareUrl;

    /**
     * Leaves content and url null, so setContent must be called before a click or shareQrCode
     * returns without doing anything.
     */
    public QrShareHandler(Context context) {
        this(context,null,null);
    }

    public QrShareHandler(Context context,String shareContent,String shareUrl) {
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        qrShareHelper=new QrShareHelper(context);
    }

    public void setContent(String content,String url){
        this.shareContent=content;
        this.shareUrl = url;
    }

    @Override
    public boolean handleShare(int shareType) {
        if(!canHandle(shareType)){
            return false;
        }
        shareQrCode();
        // false is returned whether or not the dialog opened; BaseShareView does not read it.
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean canHandle(int shareType) {
        // 二维码分享
        return shareType == 6;
    }

    private void shareQrCode(){
        // With null or empty content no dialog opens and no result is reported; the url is not
        // checked.
        if (TextUtils.isEmpty(shareContent)) {
            return;
        }

        qrShareHelper.setShareContent(shareContent,shareUrl);

        // A new listener is set on each share and replaces the previous one on the same helper.
        qrShareHelper.setSaveStateListener(new QrShareHelper.SaveStateListener() {
            @Override
            public void onSaveSuccess() {
                if (resultListener != null) {
                    resultListener.OnShareResult(6, true);
                }
            }

            @Override
            public void onSaveFailure() {
                if (resultListener != null) {
                    resultListener.OnShareResult(6, false);
                }
            }
        });
        qrShareHelper.showQrDialog();
    }
}
