// Stand-in for com.alibaba.ariver.kernel.common.network.RVTransportService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/** The container's HTTP transport: one request, or a file download into a folder. */
public interface RVTransportService extends Proxiable {
    RVHttpResponse httpRequest(RVHttpRequest request) throws InterruptedException, ExecutionException, IOException;

    void addDownload(RVDownloadRequest request, RVDownloadCallback downloadCallback);
}
