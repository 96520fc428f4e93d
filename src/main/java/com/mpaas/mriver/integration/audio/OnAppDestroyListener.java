/*
 * Declares a one-method callback that receives an app id string.
 */
package com.mpaas.mriver.integration.audio;

public interface OnAppDestroyListener {

    void onAppDestroy(String appId);
}
