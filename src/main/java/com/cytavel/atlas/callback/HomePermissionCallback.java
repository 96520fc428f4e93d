package com.cytavel.atlas.callback;

import android.content.Context;

import com.cytavel.routerprotocol.service.homepage.HomePermissionListener;

/**
 * The start's listener of the home page's permission results (registered as
 * "HomepagePermissionCallback"). The start keeps no state of its own on them: the home page asks
 * again through AppNecessaryPermissionDelegate, and the modules that need a permission check it
 * when they use it, so each result is taken without action.
 */
public class HomePermissionCallback implements HomePermissionListener {

    @Override
    public void onAllHomePermissionAllowed(Context context) {
    }

    @Override
    public void onLocationPermissionAllowed(Context context) {
    }

    @Override
    public void onLocationPermissionDenied(Context context) {
    }

    @Override
    public void onExternalStoragePermissionAllowed(Context context) {
    }

    @Override
    public void onExternalStoragePermissionDenied(Context context) {
    }

    @Override
    public void onPhoneStatePermissionAllowed(Context context) {
    }

    @Override
    public void onPhoneStatePermissionDenied(Context context) {
    }

    @Override
    public void onUserDenied(Context context) {
    }
}
