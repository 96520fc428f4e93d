// Stand-in for com.antfin.cube.platform.handler.ICKRequestHandler of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.handler;

import java.util.Map;

/** Makes the HTTP requests of Cube pages. */
public interface ICKRequestHandler {
    interface ICKHttpRequest {
        String getUrl();

        String getMethod();

        byte[] getBody();

        int getTimeouts();

        Map<String, Object> getParameters();
    }

    interface ICKHttpResponse {
        int getStatusCode();

        byte[] getData();

        String getErrorCode();

        String getErrorMessage();
    }

    interface ICKOnHttpListener {
        void onHttpFinish(ICKHttpResponse response);
    }

    void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener);
}
