package com.talrelia.ckshare.qq;

import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.intf.INotSupportListener;

/**
 * Sharing to QQ, to a chat or to QZone (isQzone), by content type.
 */
public interface IQQShare {

    void setiNotSupportListener(INotSupportListener iNotSupportListener);

    void setShareInfo(ShareInfo shareInfo);

    void shareText(boolean isQzone);

    void shareImage(boolean isQzone);

    void shareMusic(boolean isQzone);

    void shareVideo(boolean isQzone);

    void shareWeb(boolean isQzone);

    /** 1 text, 2 image, 3 music, 4 video, 5 web page. */
    void share(boolean isQzone, int shareType);
}
