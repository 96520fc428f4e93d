/*
 * Carries the details of one failed video request. The SdkVideoInfo is fixed at construction, and
 * every other field is set through setters afterwards. Each failure path fills only the fields
 * that fit it, so unset strings stay null.
 */
package com.youku.playerservice.error;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.data.ConnectStat;

public class VideoRequestError {

    /**
     * Stays -1 unless a setter changes it, as on paths that set only the HTTP status.
     */
    private int mErrorCode = -1;
    private String mErrorInfo;
    private String mErrorMsg;
    private int mHttpStatus;
    private ConnectStat mConnectStat;
    private String mCodeMsg;
    private int mExtra = 0;
    private String errorLink;

    private SdkVideoInfo mVideoInfo;

    public VideoRequestError(SdkVideoInfo sdkVideoInfo) {
        this.mVideoInfo = sdkVideoInfo;
    }

    public String getErrorLink() {
        return errorLink;
    }

    public void setErrorLink(String link) {
        errorLink = link;
    }

    public int getExtra() {
        return mExtra;
    }

    public void setExtra(int extra) {
        mExtra = extra;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String mErrorInfo) {
        this.mErrorInfo = mErrorInfo;
    }

    public String getCodeMsg() {
        return mCodeMsg;
    }

    /**
     * Despite its parameter name, this sets the code message, not the error info.
     */
    public void setCodeMsg(String mErrorInfo) {
        this.mCodeMsg = mErrorInfo;
    }

    public String getException() {
        return mException;
    }

    public void setException(String mException) {
        this.mException = mException;
    }

    /**
     * Declared after its accessors, which Java permits; it starts as null.
     */
    private String mException;

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public void setHttpStatus(int mHttpError) {
        this.mHttpStatus = mHttpError;
    }

    public ConnectStat getConnectStat() {
        return mConnectStat;
    }

    public void setConnectStat(ConnectStat connectStat) {
        this.mConnectStat = connectStat;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public SdkVideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
