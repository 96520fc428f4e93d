/*
 * Base request model adding an OS field that defaults to "Android" for every subclass unless
 * overwritten.
 */
package com.cytavel.allpay.base.model.api;

import com.cytavel.networking.http.core.BaseRequest2;

public class BasePayApiModel extends BaseRequest2 {
    private String currentSdkOS = "Android";

    public String getCurrentSdkOS() {
        return this.currentSdkOS;
    }

    public void setCurrentSdkOS(String currentSdkOS) {
        this.currentSdkOS = currentSdkOS;
    }
}
