package com.cytavel.component.hlrouter.core;

import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.component.hlrouter.enums.RouterNativeType;
import com.cytavel.component.hlrouter.enums.RouterType;
import com.cytavel.component.hlrouter.model.entity.HLRouterListInfo;

/**
 * Reads a page address against the route table: the entry is looked up by the whole address
 * (without its query), then by its path; the entry tells the kind of page and where it goes.
 */
public class HLUriParser {

    private final Uri uri;
    private final HLRouterListInfo.HLRouterInfo route;

    public HLUriParser(Uri uri, HLRouterListInfo listInfo) {
        this.uri = uri;
        HLRouterListInfo.HLRouterInfo found = null;
        if (listInfo != null && uri != null) {
            String whole = uri.buildUpon().clearQuery().fragment(null).build().toString();
            found = listInfo.find(whole);
            if (found == null) {
                found = listInfo.find(uri.getPath());
            }
            if (found == null && uri.getPath() != null && uri.getPath().startsWith("/")) {
                found = listInfo.find(uri.getPath().substring(1));
            }
        }
        this.route = found;
    }

    public Uri getUri() {
        return uri;
    }

    public String getHost() {
        return uri == null ? null : uri.getHost();
    }

    public String getPath() {
        return uri == null ? null : uri.getPath();
    }

    /** Whether the route table has an entry for the address. */
    public boolean isMatched() {
        return route != null;
    }

    public RouterType getType() {
        return route == null ? RouterType.NATIVE : RouterType.of(route.getType());
    }

    public RouterNativeType getNativeType() {
        if (route != null && !TextUtils.isEmpty(route.getNativeType())) {
            for (RouterNativeType type : RouterNativeType.values()) {
                if (type.name().equalsIgnoreCase(route.getNativeType())) {
                    return type;
                }
            }
        }
        return RouterNativeType.ACTIVITY;
    }

    /** The native page's class, or null when the entry names none or the class is not there. */
    public Class<?> getDestination() {
        if (route == null || TextUtils.isEmpty(route.getClassName())) {
            return null;
        }
        try {
            return Class.forName(route.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public String getH5Url() {
        return route == null ? null : route.getUrl();
    }
}
