// Stand-in for com.alibaba.ariver.commonability.map.api.net.RVMapImageService of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.net;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's image loader for map icons from the web (none is registered here). */
public interface RVMapImageService extends Proxiable {
    void getImageWithByte(String url, RVMapInputStreamListener listener);
}
