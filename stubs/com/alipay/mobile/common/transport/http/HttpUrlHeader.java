// Stand-in for com.alipay.mobile.common.transport.http.HttpUrlHeader of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The headers of an answer, by name, each with all its values. */
public class HttpUrlHeader {
    private final Map<String, List<String>> mHeaders = new LinkedHashMap<>();

    public void addHead(String name, String value) {
        List<String> values = mHeaders.get(name);
        if (values == null) {
            values = new ArrayList<>();
            mHeaders.put(name, values);
        }
        values.add(value);
    }

    public Map<String, List<String>> toMultimap() {
        return mHeaders;
    }
}
