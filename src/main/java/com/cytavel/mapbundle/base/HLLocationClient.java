/*
 * Subclass of the AMap location client that adds no behaviour of its own; each of its three
 * constructors passes its arguments straight to the matching superclass constructor and rethrows
 * what it throws.
 */
package com.cytavel.mapbundle.base;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;

public class HLLocationClient extends AMapLocationClient {

    public HLLocationClient(Context context) throws Exception{
        super(context);
    }

    public HLLocationClient(Context context,Intent intent) throws Exception{
        super(context, intent);
    }

    public HLLocationClient(Looper looper,Context context) throws Exception{
        super(looper, context);
    }
}
