// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A request to open a URI: the context, the URI and a bag of named fields. */
public class UriRequest {
    public static final String FIELD_RESULT_CODE = "com.sankuai.waimai.router.core.result";
    public static final String FIELD_ERROR_MSG = "com.sankuai.waimai.router.core.error.msg";

    private final Context mContext;
    private Uri mUri;
    private final HashMap<String, Object> mFields;
    private final List<OnCompleteListener> mListeners = new ArrayList<>();
    private boolean mSkipInterceptors = false;

    public UriRequest(Context context, Uri uri, HashMap<String, Object> fields) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
        mFields = fields == null ? new HashMap<String, Object>() : fields;
    }

    public UriRequest(Context context, String uri, HashMap<String, Object> fields) {
        this(context, parseUriSafely(uri), fields);
    }

    public UriRequest(Context context, Uri uri) {
        this(context, uri, new HashMap<String, Object>());
    }

    public UriRequest(Context context, String uri) {
        this(context, parseUriSafely(uri), new HashMap<String, Object>());
    }

    private static Uri parseUriSafely(String uri) {
        return uri == null || uri.length() == 0 ? Uri.EMPTY : Uri.parse(uri);
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        if (uri != null && !Uri.EMPTY.equals(uri)) mUri = uri;
    }

    public boolean isUriEmpty() {
        return Uri.EMPTY.equals(mUri);
    }

    public HashMap<String, Object> getFields() {
        return mFields;
    }

    public boolean hasField(String key) {
        return mFields.containsKey(key);
    }

    public <T> T getField(Class<T> clazz, String key) {
        return getField(clazz, key, null);
    }

    public <T> T getField(Class<T> clazz, String key, T defaultValue) {
        Object field = mFields.get(key);
        if (field != null && clazz.isInstance(field)) {
            return clazz.cast(field);
        }
        return defaultValue;
    }

    public int getIntField(String key, int defaultValue) {
        Integer value = getField(Integer.class, key);
        return value == null ? defaultValue : value;
    }

    public long getLongField(String key, long defaultValue) {
        Long value = getField(Long.class, key);
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanField(String key, boolean defaultValue) {
        Boolean value = getField(Boolean.class, key);
        return value == null ? defaultValue : value;
    }

    public String getStringField(String key) {
        return getField(String.class, key);
    }

    public String getStringField(String key, String defaultValue) {
        return getField(String.class, key, defaultValue);
    }

    public <T> UriRequest putField(String key, T value) {
        if (value != null) mFields.put(key, value);
        return this;
    }

    public <T> UriRequest putFieldIfAbsent(String key, T value) {
        if (value != null && !mFields.containsKey(key)) mFields.put(key, value);
        return this;
    }

    public UriRequest putFields(HashMap<String, Object> fields) {
        if (fields != null) mFields.putAll(fields);
        return this;
    }

    public UriRequest skipInterceptors() {
        mSkipInterceptors = true;
        return this;
    }

    public boolean isSkipInterceptors() {
        return mSkipInterceptors;
    }

    public int getResultCode() {
        return getIntField(FIELD_RESULT_CODE, UriResult.CODE_ERROR);
    }

    /** Adds a listener told once the request succeeds or fails; several may be added. */
    public UriRequest onComplete(OnCompleteListener listener) {
        if (listener != null) mListeners.add(listener);
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        if (mListeners.isEmpty()) return null;
        final List<OnCompleteListener> listeners = new ArrayList<>(mListeners);
        return new OnCompleteListener() {
            @Override
            public void onSuccess(UriRequest request) {
                for (OnCompleteListener l : listeners) l.onSuccess(request);
            }

            @Override
            public void onError(UriRequest request, int resultCode) {
                for (OnCompleteListener l : listeners) l.onError(request, resultCode);
            }
        };
    }

    public void start() {
        Router.startUri(this);
    }

    public String toFullString() {
        return mUri.toString() + " " + mFields;
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
