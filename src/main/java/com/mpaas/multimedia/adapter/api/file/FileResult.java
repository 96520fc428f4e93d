/*
 * Holds the outcome of a file upload or download: return code, message, trace id and, for uploads
 * only, the cloud id. The constructor is private, so the two package-private factories are the
 * only way to build one, each reading one response type. FileManager uses them for both
 * synchronous results and listener callbacks.
 */
package com.mpaas.multimedia.adapter.api.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

/**
 * file upload/download task result
 */
public class FileResult {
    private String cloudId;
    private int retCode;
    private String msg;
    private String traceId;

    private FileResult() {}

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * The cloud id is read from the request held in the response, so rsp.getFileReq() must be
     * non-null.
     */
    static FileResult fromUploadRsp(APFileUploadRsp rsp) {
        FileResult result = new FileResult();
        result.setCloudId(rsp.getFileReq().getCloudId());
        result.setRetCode(rsp.getRetCode());
        result.setMsg(rsp.getMsg());
        result.setTraceId(rsp.getTraceId());
        return result;
    }

    /**
     * Download responses are not read for a cloud id, so cloudId stays null here.
     */
    static FileResult fromDownloadRsp(APFileDownloadRsp rsp) {
        FileResult result = new FileResult();
        result.setRetCode(rsp.getRetCode());
        result.setMsg(rsp.getMsg());
        result.setTraceId(rsp.getTraceId());
        return result;
    }
}
