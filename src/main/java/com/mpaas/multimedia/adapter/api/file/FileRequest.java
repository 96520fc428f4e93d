package com.mpaas.multimedia.adapter.api.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;

/**
 * file upload/download request
 */
public class FileRequest {
    // upload identifier for upload, save path for download
    private String uploadIdentifier;
    /**
     * uploadIdentifier does double duty: the upload id for uploads and the save path for
     * downloads.
     */
    private String aliasName;
    private byte[] data;
    private String cloudId;

    public String getUploadIdentifier() {
        return uploadIdentifier;
    }

    /**
     * set upload identifier for upload, or save path for download
     */
    public void setUploadIdentifier(String uploadIdentifier) {
        this.uploadIdentifier = uploadIdentifier;
    }

    public String getAliasName() {
        return aliasName;
    }

    /**
     * set alias name of the file uploaded
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * set upload file data for upload
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public String getCloudId() {
        return cloudId;
    }

    /**
     * set cloud ID string for download
     *
     * @param cloudId
     *         the file cloud ID
     */
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    /**
     * Only the upload fields are copied; cloudId is left out, so a request can be reused for both
     * directions.
     */
    APFileReq toUploadReq() {
        APFileReq req = new APFileReq();
        // always set id
        req.setUploadIdentifier(uploadIdentifier);
        // set upload parameters
        req.setUploadData(data);
        req.setAliasFileName(aliasName);

        return req;
    }

    /**
     * The save path comes from uploadIdentifier, so callers must set that field before
     * downloading.
     */
    APFileReq toDownloadReq() {
        APFileReq req = new APFileReq();
        // always set id
        req.setCloudId(cloudId);
        // needs save path
        req.setSavePath(uploadIdentifier);
        return req;
    }
}
