// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss;

/** The store refused the upload. */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
