/*
 * Holds the timing, parameters and result of one JSAPI call, built through the nested Builder and
 * sortable by start time through PERFORMANCE_MODEL_COMPARATOR. Cost is not stored; toString for
 * logs and toJson for export both derive it as callback time minus start time. Fields keep the
 * references they were given, so a JSONObject passed in is shared with the caller.
 */
package com.alibaba.ariver.tools.core.jsapimonitor;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * jsapi 方法性能
 */
public class JsApiPerformanceModel {

    private String mAppId;
    private String mCallId;
    private String mJsApiName;
    private JSONObject mCallParam;
    private long mStartCallTime;
    private String mPage;
    private String mCallMode;
    private long mCallbackTime;
    private JSONObject mCallResult;

    /**
     * Sorts ascending by start call time; equal times compare as 0, so a stable sort such as
     * Collections.sort keeps their order.
     */
    public static final Comparator<JsApiPerformanceModel> PERFORMANCE_MODEL_COMPARATOR =
            new Comparator<JsApiPerformanceModel>() {
        @Override
        public int compare(JsApiPerformanceModel model1, JsApiPerformanceModel model2) {
            return compareStartTime(model1, model2);
        }

        private int compareStartTime(JsApiPerformanceModel m1, JsApiPerformanceModel m2) {
            // The start times are compared as longs, so any gap keeps its sign.
            long t1 = m1.getStartCallTime();
            long t2 = m2.getStartCallTime();
            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
        }
    };

    /**
     * Takes every value from the builder; call mode has no setter, so only the builder can set it.
     */
    public JsApiPerformanceModel(Builder builder) {
        this.mAppId = builder.mAppId;
        this.mCallId = builder.mCallId;
        this.mJsApiName = builder.mJsApiName;
        this.mCallParam = builder.mCallParam;
        this.mStartCallTime = builder.mStartCallTime;
        this.mCallbackTime = builder.mCallbackTime;
        this.mCallMode = builder.mCallMode;
        this.mPage = builder.mPage;
        this.mCallResult = builder.mCallResult;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getCallId() {
        return mCallId;
    }

    public void setCallId(String callId) {
        mCallId = callId;
    }

    public String getJsApiName() {
        return mJsApiName;
    }

    public void setJsApiName(String jsApiName) {
        mJsApiName = jsApiName;
    }

    public JSONObject getCallParam() {
        return mCallParam;
    }

    public void setCallParam(JSONObject callParam) {
        mCallParam = callParam;
    }

    public long getStartCallTime() {
        return mStartCallTime;
    }

    public void setStartCallTime(long startCallTime) {
        mStartCallTime = startCallTime;
    }

    public long getCallbackTime() {
        return mCallbackTime;
    }

    public void setCallbackTime(long callbackTime) {
        mCallbackTime = callbackTime;
    }

    public String getCallMode() {
        return mCallMode;
    }

    public void setCallResult(JSONObject callResult) {
        mCallResult = callResult;
    }

    public JSONObject getCallResult() {
        return mCallResult;
    }

    public String getPage() {
        return mPage;
    }

    public void setPage(String page) {
        mPage = page;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("appId=").append(mAppId).append("->");
        buffer.append("jsapi name=").append(mJsApiName).append("->");
        buffer.append("page=").append(mPage).append("->");
        buffer.append("call mode=").append(mCallMode).append("->");
        buffer.append("start call time=").append(mStartCallTime).append("->");
        // Cost is printed with an ms suffix: start 1000 and callback 1250 print cost time=250ms.
        // An unset callback time stays 0, which gives a negative cost.
        buffer.append("cost time=").append(mCallbackTime - mStartCallTime).append("ms->");
        // A null parameter or result prints as the text null instead of throwing.
        buffer.append("call param=").append(mCallParam != null ? mCallParam.toJSONString(): "null").append("->");
        buffer.append("call result=").append(mCallResult != null ? mCallResult.toJSONString() : "null");
        return buffer.toString();
    }

    public JSONObject toJson() {
        JSONObject jsApiJson = new JSONObject();
        jsApiJson.put("name", mJsApiName);
        jsApiJson.put("cost", mCallbackTime - mStartCallTime);
        jsApiJson.put("startTime", mStartCallTime);
        // isSync carries the call mode string as it is, not a boolean.
        jsApiJson.put("isSync", mCallMode);
        // order carries the call id.
        jsApiJson.put("order", mCallId);
        jsApiJson.put("reqParams", mCallParam);
        // A null result is exported as an empty object, while reqParams is put as it is, even when
        // null.
        jsApiJson.put("respData", mCallResult == null ? new JSONObject() : mCallResult);
        return jsApiJson;
    }

    /**
     * Any value not set stays at its default, null for references and 0 for the two times.
     */
    public static class Builder {
        private String mAppId;
        private String mCallId;
        private String mJsApiName;
        private JSONObject mCallParam;
        private long mStartCallTime;
        private long mCallbackTime;
        private String mCallMode;
        private String mPage;
        private JSONObject mCallResult;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder callId(String callId) {
            mCallId = callId;
            return this;
        }

        public Builder jsApiName(String jsApiName) {
            mJsApiName = jsApiName;
            return this;
        }

        public Builder callParam(JSONObject callParam) {
            mCallParam = callParam;
            return this;
        }

        public Builder startCallTime(long startCallTime) {
            mStartCallTime = startCallTime;
            return this;
        }

        public Builder callbackTime(long callbackTime) {
            mCallbackTime = callbackTime;
            return this;
        }

        public Builder callMode(String callMode) {
            mCallMode = callMode;
            return this;
        }

        public Builder page(String page) {
            mPage = page;
            return this;
        }

        public Builder callResult(JSONObject callResult) {
            mCallResult = callResult;
            return this;
        }

        /**
         * Each build creates a new model from the builder's current values, so one builder can
         * produce several models.
         */
        public JsApiPerformanceModel build() {
            return new JsApiPerformanceModel(this);
        }
    }

}
