// Stand-in for com.mpaas.mriver.engine.cube.adaptor.NXIMFHttpResponse of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.adaptor;

import com.antfin.cube.platform.handler.ICKRequestHandler;

/** The answer the container gives a Cube page's request. */
public class NXIMFHttpResponse implements ICKRequestHandler.ICKHttpResponse {
    private int mStatusCode;
    private byte[] mData;
    private String mErrorCode;
    private String mErrorMessage;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public byte[] getData() {
        return mData;
    }

    @Override
    public String getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public static class Builder {
        private final NXIMFHttpResponse mResponse = new NXIMFHttpResponse();

        public Builder statusCode(int statusCode) {
            mResponse.mStatusCode = statusCode;
            return this;
        }

        public Builder data(byte[] data) {
            mResponse.mData = data;
            return this;
        }

        public Builder errorCode(String errorCode) {
            mResponse.mErrorCode = errorCode;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            mResponse.mErrorMessage = errorMessage;
            return this;
        }

        public NXIMFHttpResponse build() {
            return mResponse;
        }
    }
}
