// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Starts the intent with the extras, flags and request code that the request carries. */
public class DefaultActivityLauncher implements ActivityLauncher {
    public static final DefaultActivityLauncher INSTANCE = new DefaultActivityLauncher();

    @Override
    public int startActivity(UriRequest request, Intent intent) {
        if (request == null || intent == null) return UriResult.CODE_ERROR;
        Context context = request.getContext();
        Bundle extra = request.getField(Bundle.class, DefaultUriRequest.FIELD_INTENT_EXTRA);
        if (extra != null) intent.putExtras(extra);
        Integer flags = request.getField(Integer.class, DefaultUriRequest.FIELD_START_ACTIVITY_FLAGS);
        if (flags != null) intent.setFlags(flags);
        Integer requestCode = request.getField(Integer.class, DefaultUriRequest.FIELD_REQUEST_CODE);
        StartActivityAction action = request.getField(StartActivityAction.class, DefaultUriRequest.FIELD_START_ACTIVITY_ACTION);
        try {
            if (action != null && action.startActivity(request, intent)) {
                return UriResult.CODE_SUCCESS;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode != null && requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return UriResult.CODE_SUCCESS;
        } catch (ActivityNotFoundException e) {
            Debugger.w(e);
            return UriResult.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            Debugger.w(e);
            return UriResult.CODE_FORBIDDEN;
        }
    }
}
