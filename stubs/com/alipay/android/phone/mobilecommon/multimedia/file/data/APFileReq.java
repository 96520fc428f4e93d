// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** A file transfer: the local file (path or data, alias name) and its cloud id. */
public class APFileReq {
    private String uploadIdentifier;
    private byte[] uploadData;
    private String aliasFileName;
    private String cloudId;
    private String savePath;

    public String getUploadIdentifier() { return uploadIdentifier; }
    public void setUploadIdentifier(String v) { uploadIdentifier = v; }
    public byte[] getUploadData() { return uploadData; }
    public void setUploadData(byte[] v) { uploadData = v; }
    public String getAliasFileName() { return aliasFileName; }
    public void setAliasFileName(String v) { aliasFileName = v; }
    public String getCloudId() { return cloudId; }
    public void setCloudId(String v) { cloudId = v; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String v) { savePath = v; }
}
