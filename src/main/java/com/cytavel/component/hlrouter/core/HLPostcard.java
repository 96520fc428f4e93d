package com.cytavel.component.hlrouter.core;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.component.hlrouter.HLRouter;
import com.cytavel.component.hlrouter.callback.HLRouterCallback;
import com.cytavel.component.hlrouter.enums.RouterNativeType;

/**
 * A page to open: where it goes (read from the route table) and what goes with it (extras, flags,
 * action, request code, transition).
 */
public class HLPostcard {

    private final Context context;
    private final HLUriParser uriParser;
    private Class<?> destination;
    private RouterNativeType type;
    private final Bundle extras = new Bundle();
    private int flags;
    private String action;
    private int requestCode = -1;
    private Bundle optionsBundle;
    private int enterAnim = -1;
    private int exitAnim = -1;

    public HLPostcard(Context context, HLUriParser uriParser) {
        this.context = context;
        this.uriParser = uriParser;
        if (uriParser != null) {
            this.destination = uriParser.getDestination();
            this.type = uriParser.getNativeType();
            if (uriParser.getUri() != null) {
                for (String name : uriParser.getUri().getQueryParameterNames()) {
                    extras.putString(name, uriParser.getUri().getQueryParameter(name));
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public HLUriParser getUriParser() {
        return uriParser;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public HLPostcard setDestination(Class<?> destination) {
        this.destination = destination;
        return this;
    }

    public RouterNativeType getType() {
        return type;
    }

    public HLPostcard setType(RouterNativeType type) {
        this.type = type;
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    public HLPostcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public HLPostcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public HLPostcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public HLPostcard withBundle(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public int getFlags() {
        return flags;
    }

    public HLPostcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public String getAction() {
        return action;
    }

    public HLPostcard withAction(String action) {
        this.action = action;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public HLPostcard withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Bundle getOptionsBundle() {
        return optionsBundle;
    }

    public HLPostcard withOptionsBundle(Bundle optionsBundle) {
        this.optionsBundle = optionsBundle;
        return this;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public HLPostcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /** Opens the page; a fragment page is returned, an activity page gives null. */
    public Object navigation(HLRouterCallback callback) {
        return HLRouter.open(this, callback);
    }

    public Object navigation() {
        return navigation(null);
    }
}
