package com.talrelia.ckshare.wx;

import com.talrelia.ckshare.ShareInfo;

/**
 * Sharing to the messenger, to a chat or to the moments (isTimeLine), by content type.
 */
public interface IWXShare {

    void setShareInfo(ShareInfo shareInfo);

    void shareText(boolean isTimeLine);

    void shareImage(boolean isTimeLine);

    void shareMusic(boolean isTimeLine);

    void shareVideo(boolean isTimeLine);

    void shareWeb(boolean isTimeLine);

    void shareMiniProgram(boolean isTimeLine);

    /** 1 text, 2 image, 3 music, 4 video, 5 web page, 6 mini program. */
    void share(boolean isTimeLine, int shareType);
}
