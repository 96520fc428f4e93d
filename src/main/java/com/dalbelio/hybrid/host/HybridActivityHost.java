package com.dalbelio.hybrid.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HybridActivityHost implements HybridHost {

    private final Activity activity;

    public HybridActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Object getHostObject() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
