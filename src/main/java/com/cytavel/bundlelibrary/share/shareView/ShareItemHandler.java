package com.cytavel.bundlelibrary.share.shareView;

/**
 * Shares on the channels it can handle when the user taps one in a share panel.
 */
public interface ShareItemHandler {

    interface ShareResultListener extends com.cytavel.bundlelibrary.share.shareView.ShareResultListener {
    }

    boolean canHandle(int shareType);

    /** True when the share was started. */
    boolean handleShare(int shareType);

    void release();

    void setShareResultListener(com.cytavel.bundlelibrary.share.shareView.ShareResultListener listener);
}
