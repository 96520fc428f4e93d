// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadOption;

/** An image upload: the file or its data, the options, the callback and the timeout. */
public class APImageUpRequest {
    public String path;
    public byte[] fileData;
    public APImageUploadOption option;
    public APImageUploadCallback callback;
    private int timeout;

    public int getTimeout() { return timeout; }
    public void setTimeout(int v) { timeout = v; }
}
