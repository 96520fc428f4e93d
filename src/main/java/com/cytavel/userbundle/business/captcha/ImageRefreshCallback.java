/*
 * Reports whether an image captcha refresh succeeded or failed.
 */
package com.cytavel.userbundle.business.captcha;

public interface ImageRefreshCallback {
    void onRefreshed();

    void onRefreshFailed(int code, String msg);
}
