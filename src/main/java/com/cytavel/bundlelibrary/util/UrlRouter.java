package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.web.WebActivity;

/**
 * Opens a url: web pages (or any url with path WEB_PATH) in the app's web container, other
 * schemes with the app that handles them.
 */
public class UrlRouter {

    /** Opens the url in the web container whatever its scheme. */
    public static final String WEB_PATH = "/web";

    private static final String KEY_URL = "url";

    private final Context context;
    private String url;
    private String path;

    private UrlRouter(Context context) {
        this.context = context;
    }

    public static UrlRouter with(Context context) {
        return new UrlRouter(context);
    }

    public static UrlRouter from(Context context) {
        return new UrlRouter(context);
    }

    public UrlRouter url(String url) {
        this.url = url;
        return this;
    }

    public UrlRouter setUrl(String url) {
        return url(url);
    }

    public UrlRouter path(String path) {
        this.path = path;
        return this;
    }

    /**
     * False when there is no context or url, or no app handles it.
     */
    public boolean open() {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        Intent intent;
        if (WEB_PATH.equals(path) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_URL, url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
