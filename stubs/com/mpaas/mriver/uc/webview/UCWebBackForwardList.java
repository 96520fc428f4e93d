// Stand-in for com.mpaas.mriver.uc.webview.UCWebBackForwardList of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import android.graphics.Bitmap;

import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebHistoryItem;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebHistoryItem;

/** A UC history as the container's. */
public class UCWebBackForwardList implements APWebBackForwardList {
    private final WebBackForwardList mList;

    public UCWebBackForwardList(WebBackForwardList list) {
        mList = list;
    }

    private static APWebHistoryItem item(final WebHistoryItem item) {
        if (item == null) {
            return null;
        }
        return new APWebHistoryItem() {
            @Override
            public String getUrl() {
                return item.getUrl();
            }

            @Override
            public String getOriginalUrl() {
                return item.getOriginalUrl();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }

            @Override
            public Bitmap getFavicon() {
                return item.getFavicon();
            }
        };
    }

    @Override
    public APWebHistoryItem getCurrentItem() {
        return item(mList.getCurrentItem());
    }

    @Override
    public int getCurrentIndex() {
        return mList.getCurrentIndex();
    }

    @Override
    public APWebHistoryItem getItemAtIndex(int index) {
        return item(mList.getItemAtIndex(index));
    }

    @Override
    public int getSize() {
        return mList.getSize();
    }
}
