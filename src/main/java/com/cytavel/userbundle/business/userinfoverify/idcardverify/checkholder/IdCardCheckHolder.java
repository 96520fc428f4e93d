/*
 * Static holder for the single CheckCallback that the ID-card screen and its presenter report
 * results and exits to. Setting replaces any earlier callback, and the presenter clears it in
 * onDestroy.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.checkholder;

import com.cytavel.user.service.services.account.check.callback.CheckCallback;

public class IdCardCheckHolder {

    /**
     * Process-wide, so it outlives any one activity.
     */
    private static CheckCallback callback;

    public static void setCallback(CheckCallback checkCallback) {
        callback = checkCallback;
    }

    public static void clearCallback() {
        callback = null;
    }

    public static CheckCallback getCallback() {
        return callback;
    }

}
