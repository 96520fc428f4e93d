// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.3), which no registry serves here.
package com.yanzhenjie.permission;

/** Lets a rationale go on with the request or cancel it. */
public interface RequestExecutor {
    void execute();

    void cancel();
}
