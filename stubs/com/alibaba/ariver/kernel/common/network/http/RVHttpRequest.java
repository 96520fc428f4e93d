// Stand-in for com.alibaba.ariver.kernel.common.network.http.RVHttpRequest of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.network.http;

import java.util.Map;

/** One HTTP request: URL, method, body, headers and timeout. */
public class RVHttpRequest {
    private String mUrl;
    private String mMethod = "GET";
    private byte[] mRequestData;
    private Map<String, String> mHeaders;
    private int mTimeout;
    private boolean mUseSpdy;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public byte[] getRequestData() {
        return mRequestData;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public boolean isUseSpdy() {
        return mUseSpdy;
    }

    public static class Builder {
        private final RVHttpRequest mRequest = new RVHttpRequest();

        public Builder url(String url) {
            mRequest.mUrl = url;
            return this;
        }

        public Builder method(String method) {
            if (method != null) {
                mRequest.mMethod = method;
            }
            return this;
        }

        public Builder requestData(byte[] data) {
            mRequest.mRequestData = data;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            mRequest.mHeaders = headers;
            return this;
        }

        public Builder timeout(int timeout) {
            mRequest.mTimeout = timeout;
            return this;
        }

        public Builder useSpdy(boolean useSpdy) {
            mRequest.mUseSpdy = useSpdy;
            return this;
        }

        public RVHttpRequest build() {
            return mRequest;
        }
    }
}
