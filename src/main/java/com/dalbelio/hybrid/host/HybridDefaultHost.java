package com.dalbelio.hybrid.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A host that is neither an Activity nor a Fragment: screens can be started only when it is a
 * Context.
 */
public class HybridDefaultHost implements HybridHost {

    private final Object hostObject;

    public HybridDefaultHost(Object hostObject) {
        this.hostObject = hostObject;
    }

    @Override
    public Context getContext() {
        return hostObject instanceof Context ? (Context) hostObject : null;
    }

    @Override
    public Object getHostObject() {
        return hostObject;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (hostObject instanceof Activity) {
            ((Activity) hostObject).startActivityForResult(intent, requestCode);
        } else if (hostObject instanceof Context) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) hostObject).startActivity(intent);
        }
    }
}
