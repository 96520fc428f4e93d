// Stand-in for com.mpaas.mriver.resource.api.MRResourcePathProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Where app packages are downloaded to and installed. */
public interface MRResourcePathProxy extends Proxiable {
    String getInstallRootPath(Context context);

    String getDownloadRootPath(Context context);
}
