// Stand-in for the mPaaS transport SDK's HTTP headers (com.alipay.mobile.common.transport.http), which no registry serves.
package com.alipay.mobile.common.transport.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Response headers, names matched without case. */
public class HttpUrlHeader {
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    public void addHead(String name, String value) {
        if (name == null) {
            return;
        }
        List<String> values = headers.get(name.toLowerCase());
        if (values == null) {
            values = new ArrayList<>();
            headers.put(name.toLowerCase(), values);
        }
        values.add(value);
    }

    /** The first value of the header, or null. */
    public String getHead(String name) {
        List<String> values = name == null ? null : headers.get(name.toLowerCase());
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public Map<String, List<String>> toMultimap() {
        return headers;
    }
}
