// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here.
package com.yanzhenjie.permission;

/** The app's system settings page, opened to let the user grant a denied permission. */
public interface Setting {

    /** Called when the user comes back from the settings page. */
    interface Action {
        void onAction();
    }
}
