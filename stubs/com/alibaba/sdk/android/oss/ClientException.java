// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss;

/** The upload failed on this side (no file, no credentials, an I/O error). */
public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
