// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebBackForwardList of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** A web view's history. */
public interface APWebBackForwardList {
    APWebHistoryItem getCurrentItem();

    int getCurrentIndex();

    APWebHistoryItem getItemAtIndex(int index);

    int getSize();
}
