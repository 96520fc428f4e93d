// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileRsp of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** The answer to a file transfer: its request, code, message and trace id. */
public class APFileRsp {
    private APFileReq fileReq;
    private int retCode;
    private String msg;
    private String traceId;

    public APFileReq getFileReq() { return fileReq; }
    public void setFileReq(APFileReq v) { fileReq = v; }
    public int getRetCode() { return retCode; }
    public void setRetCode(int v) { retCode = v; }
    public String getMsg() { return msg; }
    public void setMsg(String v) { msg = v; }
    public String getTraceId() { return traceId; }
    public void setTraceId(String v) { traceId = v; }
}
