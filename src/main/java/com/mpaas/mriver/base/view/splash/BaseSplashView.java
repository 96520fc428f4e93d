/*
 * Empty default splash callbacks; onFailInfo drops its code and message and only calls onFail.
 */
package com.mpaas.mriver.base.view.splash;

import android.os.Bundle;

public abstract class BaseSplashView implements ISplashView {
    public void onInit(Bundle bundle) {

    }

    @Override
    public void onFail() {

    }

    public void onFailInfo(String code, String msg) {
        onFail();
    }
}
