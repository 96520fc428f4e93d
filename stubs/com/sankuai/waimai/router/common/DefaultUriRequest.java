// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.util.HashMap;

/** A request with the activity-starting fields: extras, flags, request code, start action. */
public class DefaultUriRequest extends UriRequest {
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    public static final String FIELD_START_ACTIVITY_FLAGS = "com.sankuai.waimai.router.activity.flags";
    public static final String FIELD_START_ACTIVITY_ACTION = "com.sankuai.waimai.router.activity.start_activity_action";

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri, HashMap<String, Object> extra) {
        super(context, uri, extra);
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }

    /** Whether the last resort, an implicit intent for the URI (StartUriHandler), is tried; true unless set. */
    public DefaultUriRequest tryStartUri(boolean value) {
        putField(StartUriHandler.FIELD_TRY_START_URI, value);
        return this;
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        putField(FIELD_START_ACTIVITY_FLAGS, flags);
        return this;
    }

    /** Adds flags to those the started activity's intent gets. */
    public DefaultUriRequest addFlags(int flags) {
        Integer current = getField(Integer.class, FIELD_START_ACTIVITY_FLAGS);
        putField(FIELD_START_ACTIVITY_FLAGS, current == null ? flags : current | flags);
        return this;
    }

        public DefaultUriRequest setStartActivityAction(StartActivityAction action) {
        putField(FIELD_START_ACTIVITY_ACTION, action);
        return this;
    }

    private Bundle extras() {
        Bundle extra = getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (extra == null) {
            extra = new Bundle();
            putField(FIELD_INTENT_EXTRA, extra);
        }
        return extra;
    }

    public DefaultUriRequest putExtras(Bundle extras) {
        if (extras != null) extras().putAll(extras);
        return this;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, long value) {
        extras().putLong(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, double value) {
        extras().putDouble(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Serializable value) {
        extras().putSerializable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Bundle value) {
        extras().putBundle(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, android.os.Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }
}
