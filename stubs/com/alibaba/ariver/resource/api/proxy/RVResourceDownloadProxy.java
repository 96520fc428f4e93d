// Stand-in for com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's choice of another address for a package download (null keeps the given one). */
public interface RVResourceDownloadProxy extends Proxiable {
    String checkDownloadUrl(Bundle extraParam, String downloadUrl, boolean isApp);
}
