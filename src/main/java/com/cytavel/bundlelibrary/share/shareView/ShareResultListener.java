package com.cytavel.bundlelibrary.share.shareView;

/** The result of a share on one channel (shareType). */
public interface ShareResultListener {
    void OnShareResult(int shareType, boolean isSuccess);
}
