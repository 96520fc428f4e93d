// Stand-in for com.alibaba.ariver.commonability.map.api.net.RVMapInputStreamListener of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.net;

import java.io.InputStream;

/** Receives a loaded image's bytes (null when it could not be loaded). */
public interface RVMapInputStreamListener {
    void onGetInput(InputStream inputStream);
}
