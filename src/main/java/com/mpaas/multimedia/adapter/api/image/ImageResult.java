/*
 * Holds the outcome of an image upload or download. An upload result carries the cloud id, and a
 * download result carries the image bytes and the load source. Both carry the return code and
 * message. The constructor is private, so instances come only from the two static factories.
 */
package com.mpaas.multimedia.adapter.api.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;

/**
 * image upload/download result
 */
public class ImageResult {
    private String cloudId;
    private byte[] imageData;
    private int loadFrom;
    private int retCode;
    private String msg;

    private ImageResult() {}

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] data) {
        this.imageData = data;
    }

    public int getLoadFrom() {
        return loadFrom;
    }

    public void setLoadFrom(int from) {
        this.loadFrom = from;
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

    static ImageResult fromUploadRsp(APImageUploadRsp rsp) {
        ImageResult result = new ImageResult();
        // The cloud id comes from the response's task status, so getTaskStatus() must be non-null.
        result.setCloudId(rsp.getTaskStatus().getCloudId());
        // The return code is the numeric value of the response's code object, read through
        // getRetmsg(), which must be non-null along with its code.
        result.setRetCode(rsp.getRetmsg().getCode().value());
        result.setMsg(rsp.getRetmsg().getMsg());
        return result;
    }

    static ImageResult fromDownloadRsp(APImageDownloadRsp rsp) {
        ImageResult result = new ImageResult();
        // imageData and loadFrom are read straight from the response's public fields, and the
        // array reference is stored as it is, not copied.
        result.setImageData(rsp.imageData);
        result.setLoadFrom(rsp.loadFrom);
        result.setRetCode(rsp.getRetmsg().getCode().value());
        result.setMsg(rsp.getRetmsg().getMsg());
        return result;
    }
}
