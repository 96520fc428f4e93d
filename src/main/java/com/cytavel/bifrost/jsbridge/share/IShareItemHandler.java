package com.cytavel.bifrost.jsbridge.share;

/** Shares on one channel when a share panel or a JS-API asks, and reports the result to a listener. */
public interface IShareItemHandler {

    /** The result of one share: the channel tapped and whether it went through. */
    interface ShareResultListener {
        void OnShareResult(int shareType, boolean isOK);
    }

    void setOnShareResultListener(ShareResultListener shareResultListener);

    /** Whether this handler shares on that channel. */
    boolean canHandle(int shareType);

    /** True when the share was started. */
    boolean handleShare(int shareType);

    /** Lets go of the share SDK when the panel or page goes away. */
    void onDestroy();
}
