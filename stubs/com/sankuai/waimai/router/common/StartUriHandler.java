// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.common;

import android.content.Intent;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Last resort: an implicit ACTION_VIEW intent for the URI, if some activity takes it. */
public class StartUriHandler extends UriHandler {
    /** Boolean field: whether this handler is tried (true unless the request says otherwise). */
    public static final String FIELD_TRY_START_URI = "com.sankuai.waimai.router.common.try_start_uri";

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return request.getBooleanField(FIELD_TRY_START_URI, true);
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        if (intent.resolveActivity(request.getContext().getPackageManager()) == null) {
            callback.onNext();
            return;
        }
        int resultCode = RouterComponents.startActivity(request, intent);
        if (resultCode == UriResult.CODE_SUCCESS) callback.onComplete(resultCode);
        else callback.onNext();
    }
}
