// Stand-in for the vendor scan kit (com.huawei.hms:scanplus), which no registry serves here: the
// callback a RemoteView reports decoded codes through.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
