package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.web.WebActivity;

/**
 * Opens a url: web pages (or any url with path WEB_PATH, or type TYPE_WEB) in the app's web
 * container, other schemes (or type TYPE_ALTERNATE) with the app that handles them. The callers
 * name its setters and its start in several forms; each form does the same as its plain one.
 */
public class UrlRouter {

    /** Opens the url in the web container whatever its scheme. */
    public static final String WEB_PATH = "/web";

    /** Web container style that hands the url on at once (the container's STYLE_FZ_OPEN_URL). */
    public static final int STYLE_FZ_OPEN_URL = 4;

    /** Web pages in the container, other schemes outside. */
    public static final int TYPE_DEFAULT = 0;
    /** Always in the web container. */
    public static final int TYPE_WEB = 1;
    /** Always with the app that handles the url (the browser for web pages). */
    public static final int TYPE_ALTERNATE = 2;

    /**
     * The H5 bridge host handed to the next web container that starts; the container reads it
     * once and clears it.
     */
    public static Object hybridBehavior;

    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_STYLE = "style";
    private static final String KEY_HYBRID_BEHAVIOR = "hybridBehavior";

    private final Context context;
    private String url;
    private String title;
    private String channel;
    private int type = TYPE_DEFAULT;
    private int flags;
    private int requestCode = -1;
    private int style = -1;
    private boolean newTask;
    private boolean hasHybrid;
    private Object hybrid;

    private UrlRouter(Context context) {
        this.context = context;
    }

    public static UrlRouter with(Context context) {
        return new UrlRouter(context);
    }

    public static UrlRouter from(Context context) {
        return new UrlRouter(context);
    }

    public static UrlRouter create(Context context) {
        return new UrlRouter(context);
    }

    public static UrlRouter getInstance(Context context) {
        return new UrlRouter(context);
    }

    public static UrlRouter newInstance(Context context) {
        return new UrlRouter(context);
    }

    /** Opens url at once. */
    public static boolean open(Context context, String url) {
        return new UrlRouter(context).url(url).start();
    }

    public UrlRouter url(String url) {
        this.url = url;
        return this;
    }

    public UrlRouter setUrl(String url) {
        return url(url);
    }

    public UrlRouter open(String url) {
        return url(url);
    }

    public UrlRouter to(String url) {
        return url(url);
    }

    public UrlRouter uri(String url) {
        return url(url);
    }

    public UrlRouter route(String url) {
        return url(url);
    }

    public UrlRouter load(String url) {
        return url(url);
    }

    public UrlRouter jump(String url) {
        return url(url);
    }

    public UrlRouter build(String url) {
        return url(url);
    }

    /** WEB_PATH opens the url in the web container; any other value is the url itself. */
    public UrlRouter path(String path) {
        if (WEB_PATH.equals(path)) {
            this.type = TYPE_WEB;
        } else {
            this.url = path;
        }
        return this;
    }

    public UrlRouter type(int type) {
        this.type = type;
        return this;
    }

    public UrlRouter setType(int type) {
        return type(type);
    }

    public UrlRouter title(String title) {
        this.title = title;
        return this;
    }

    public UrlRouter setTitle(String title) {
        return title(title);
    }

    /** The channel the page reports (and shares) under. */
    public UrlRouter channel(String channel) {
        this.channel = channel;
        return this;
    }

    public UrlRouter setChannel(String channel) {
        return channel(channel);
    }

    public UrlRouter source(String source) {
        return channel(source);
    }

    public UrlRouter flags(int flags) {
        this.flags |= flags;
        return this;
    }

    public UrlRouter setFlags(int flags) {
        return flags(flags);
    }

    /** True starts the screen in a new task. */
    public UrlRouter withFlag(boolean newTask) {
        this.newTask = newTask;
        return this;
    }

    /** The web container's style and whether a bridge host comes with it. */
    public UrlRouter withOptions(int style, boolean hybridBehavior) {
        this.style = style;
        this.hasHybrid = hybridBehavior;
        return this;
    }

    /** withOptions under the name the scheme pages call. */
    public UrlRouter setStatusBarStyle(int style, boolean hybridBehavior) {
        return withOptions(style, hybridBehavior);
    }

    /** False opens the page in the web container without its top bar (the container's STYLE_TOPBAR_GONE). */
    public UrlRouter setTitleBarVisible(boolean visible) {
        if (!visible) {
            this.style = 3;
        } else if (this.style == 3) {
            this.style = -1;
        }
        return this;
    }

    /** -1 (the default) starts without waiting for a result. */
    public UrlRouter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The H5 bridge host that the web container gives to the page's hybrid services. */
    public UrlRouter hybridCallback(Object hybrid) {
        this.hybrid = hybrid;
        return this;
    }

    public UrlRouter build() {
        return this;
    }

    /**
     * The intent that opens the url; null when there is no context or url.
     */
    public Intent buildIntent() {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        Intent intent;
        if (type == TYPE_WEB || (type != TYPE_ALTERNATE && web)) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra(KEY_URL, url);
            if (title != null) {
                intent.putExtra(KEY_TITLE, title);
            }
            if (channel != null) {
                intent.putExtra(KEY_CHANNEL, channel);
            }
            if (style >= 0) {
                intent.putExtra(KEY_STYLE, style);
            }
            intent.putExtra(KEY_HYBRID_BEHAVIOR, hasHybrid || hybrid != null);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public Intent toIntent() {
        return buildIntent();
    }

    /**
     * False when there is no context or url, or no app handles it.
     */
    public boolean start() {
        Intent intent = buildIntent();
        if (intent == null) {
            return false;
        }
        Object previous = hybridBehavior;
        if (hybrid != null) {
            hybridBehavior = hybrid;
        }
        try {
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            hybridBehavior = previous;
            return false;
        }
    }

    public boolean open() {
        return start();
    }

    public boolean go() {
        return start();
    }

    public boolean navigate() {
        return start();
    }

    public boolean route() {
        return start();
    }

    public boolean execute() {
        return start();
    }

    public boolean startWeb() {
        return start();
    }
}
