// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here:
// the request builder that AndPermission.with(context) returns; only the notification request.
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.notify.option.NotifyOption;

public class Boot {

    private final Context context;

    Boot(Context context) {
        this.context = context;
    }

    public NotifyOption notification() {
        return new NotifyOption(context);
    }
}
