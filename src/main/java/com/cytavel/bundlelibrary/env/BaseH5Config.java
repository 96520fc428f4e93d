package com.cytavel.bundlelibrary.env;

import android.text.TextUtils;

/**
 * Builds the addresses of the app's H5 pages from one base URL (the subclass gives it): a page
 * path, a resource or an asset under it. A full http(s) address is kept as it is.
 */
public abstract class BaseH5Config {

    protected final String channel;
    protected final String env;

    public BaseH5Config(String channel, String env) {
        this.channel = channel;
        this.env = env;
    }

    protected abstract String getBaseUrl();

    public String getH5Url(String path) {
        return join(getBaseUrl(), path);
    }

    public String getResourceUrl(String path) {
        return join(getBaseUrl() + "resource/", path);
    }

    public String getAssetUrl(String path) {
        return join(getBaseUrl() + "assets/", path);
    }

    /**
     * The address under which a page's offline copy is kept: the page address without its query
     * and fragment.
     */
    public String getCacheUrl(String url) {
        String full = getH5Url(url);
        int end = full.length();
        int query = full.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = full.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return full.substring(0, end);
    }

    private static String join(String base, String path) {
        if (TextUtils.isEmpty(path)) {
            return base;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
