// Stand-in for com.antfin.cube.platform.handler.ICKJsApiHandler of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.handler;

import com.alibaba.fastjson.JSONObject;

/** Answers the JS-API calls of Cube pages. */
public interface ICKJsApiHandler {
    /** One call: the API's name and its parameters. */
    class JsApiContext {
        private final String mJsMethodName;
        private final JSONObject mJsParams;

        public JsApiContext(String jsMethodName, JSONObject jsParams) {
            mJsMethodName = jsMethodName;
            mJsParams = jsParams;
        }

        public String getJsMethodName() {
            return mJsMethodName;
        }

        public JSONObject getJsParams() {
            return mJsParams;
        }
    }

    /** A synchronous call's answer. */
    class JsApiResult {
        public final JSONObject result;

        public JsApiResult(JSONObject result) {
            this.result = result;
        }
    }

    void callJsApi(String appInstanceId, String pageInstanceId, JsApiContext jsApiContext);

    JsApiResult callJsApiSync(String appInstanceId, String pageInstanceId, JsApiContext jsApiContext);
}
