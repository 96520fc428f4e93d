// Stand-in for com.alibaba.ariver.resource.api.content.NetworkStream of the mini-program engine (Ariver resource), which no registry serves.
package com.alibaba.ariver.resource.api.content;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** The body of a GET of a URL (with the given headers); opening fails with IOException on an HTTP error. */
public class NetworkStream extends FilterInputStream {
    public NetworkStream(String url, Map<String, String> headers) throws IOException {
        super(open(url, headers));
    }

    private static InputStream open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection.getInputStream();
    }
}
