// Stands in for the beehive image-base SDK (hidden image marks), which no registry serves.
package com.alipay.mobile.beehive.imagebase.base;

import android.content.Context;

/** One image operation, run on a worker; valid when it has what it needs. */
public abstract class OperTask implements Runnable {
    protected Context mContext;

    public OperTask(Context context) {
        mContext = context;
    }

    public abstract boolean isValid();
}
