package com.talrelia.ckshare.sina;

import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.intf.INotSupportListener;

/**
 * Posting to Weibo, by content type.
 */
public interface ISinaShare {

    void setShareInfo(ShareInfo shareInfo);

    void setiNotSupportListener(INotSupportListener iNotSupportListener);

    void shareText();

    void shareImage();

    void shareMusic();

    void shareVideo();

    void shareWeb();

    /** 1 text, 2 image, 3 music, 4 video, 5 web page. */
    void share(int type);
}
