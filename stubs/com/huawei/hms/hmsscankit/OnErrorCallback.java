// Stand-in for the vendor scan kit (com.huawei.hms:scanplus), which no registry serves here: the
// callback a RemoteView reports errors through (1: no camera access).
package com.huawei.hms.hmsscankit;

public interface OnErrorCallback {
    void onError(int errorCode);
}
