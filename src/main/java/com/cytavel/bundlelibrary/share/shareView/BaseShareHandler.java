package com.cytavel.bundlelibrary.share.shareView;

/**
 * A share handler that reports its results to one listener.
 */
public abstract class BaseShareHandler implements ShareItemHandler {

    protected com.cytavel.bundlelibrary.share.shareView.ShareResultListener resultListener;

    @Override
    public void setShareResultListener(com.cytavel.bundlelibrary.share.shareView.ShareResultListener listener) {
        this.resultListener = listener;
    }
}
