// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss.model;

import java.util.Date;

/** What is stored with an object: its MD5 and when it expires. */
public class ObjectMetadata {
    private String contentMD5;
    private Date expirationTime;

    public String getContentMD5() { return contentMD5; }
    public void setContentMD5(String contentMD5) { this.contentMD5 = contentMD5; }
    public Date getExpirationTime() { return expirationTime; }
    public void setExpirationTime(Date expirationTime) { this.expirationTime = expirationTime; }
}
