// Stand-in for the mPaaS traffic monitor's stream hook (com.alipay.mobile.monitor.traffic), which no registry serves.
package com.alipay.mobile.monitor.traffic;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Hands out a connection's response stream (the monitor would count its bytes; nothing is counted here). */
public class AOPHelper {
    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
