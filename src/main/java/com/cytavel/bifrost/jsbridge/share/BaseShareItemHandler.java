/*
 * Base for share item handlers that holds one result listener, which subclasses read from the
 * protected field or through getShareResultListener.
 */
package com.cytavel.bifrost.jsbridge.share;

public abstract class BaseShareItemHandler implements IShareItemHandler {
  protected ShareResultListener mShareResultListener;

  @Override
  public void setOnShareResultListener(ShareResultListener shareResultListener) {
    mShareResultListener = shareResultListener;
  }

  protected ShareResultListener getShareResultListener() {
    return mShareResultListener;
  }
}
