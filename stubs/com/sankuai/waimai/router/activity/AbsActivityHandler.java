// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Opens one activity for the request, passing the URI as the intent's data. */
public abstract class AbsActivityHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = createIntent(request);
        if (intent == null || intent.getComponent() == null) {
            callback.onComplete(UriResult.CODE_ERROR);
            return;
        }
        intent.setData(request.getUri());
        int resultCode = RouterComponents.startActivity(request, intent);
        callback.onComplete(resultCode);
    }

    protected abstract Intent createIntent(UriRequest request);
}
