// Stand-in for com.alipay.mobile.common.rpc.RpcInvokeContext of the mPaaS RPC SDK, which no registry serves.
package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;

/** The settings of one RPC proxy's calls (gateway, headers, timeout, switches) and the headers of its last answer. */
public class RpcInvokeContext {
    private String mGwUrl;
    private Map<String, String> mRequestHeaders = new HashMap<>();
    private Map<String, String> mResponseHeaders = new HashMap<>();
    private long mTimeout;
    private String mAppId;
    private String mAppKey;
    private java.util.Map<String, String> mExtParams;
    private boolean mCompress;
    private boolean mResetCookie;
    private boolean mBgRpc;
    private boolean mAllowRetry;
    private boolean mUrgent;
    private boolean mRpcV2;
    private boolean mAllowBgLogin;
    private boolean mAllowNonNet;
    private boolean mSwitchUserLoginRpc;
    private boolean mGetMethod;
    private boolean mDisableEncrypt;

    public String getGwUrl() { return mGwUrl; }
    public void setGwUrl(String gwUrl) { mGwUrl = gwUrl; }
    public Map<String, String> getRequestHeaders() { return mRequestHeaders; }
    public void setRequestHeaders(Map<String, String> headers) { mRequestHeaders = headers == null ? new HashMap<String, String>() : headers; }
    public Map<String, String> getResponseHeaders() { return mResponseHeaders; }
    public void setResponseHeaders(Map<String, String> headers) { mResponseHeaders = headers; }
    public long getTimeout() { return mTimeout; }
    public void setTimeout(long value) { mTimeout = value; }
    public void setAppId(String value) { mAppId = value; }
    public void setAppKey(String value) { mAppKey = value; }
    public void setExtParams(java.util.Map<String, String> value) { mExtParams = value; }
    public void setCompress(boolean value) { mCompress = value; }
    public void setResetCookie(boolean value) { mResetCookie = value; }
    public void setBgRpc(boolean value) { mBgRpc = value; }
    public void setAllowRetry(boolean value) { mAllowRetry = value; }
    public void setUrgent(boolean value) { mUrgent = value; }
    public void setRpcV2(boolean value) { mRpcV2 = value; }
    public void setAllowBgLogin(boolean value) { mAllowBgLogin = value; }
    public void setAllowNonNet(boolean value) { mAllowNonNet = value; }
    public void setSwitchUserLoginRpc(boolean value) { mSwitchUserLoginRpc = value; }
    public void setGetMethod(boolean value) { mGetMethod = value; }
    public void setDisableEncrypt(boolean value) { mDisableEncrypt = value; }
}
