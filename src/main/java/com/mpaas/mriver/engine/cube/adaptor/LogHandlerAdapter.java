/*
 * Forwards cube log calls to RVLogger by Android level. Debug, info and verbose become debug logs
 * without the throwable; error and assert become error logs; warn becomes a warning; any other
 * level is dropped.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.platform.handler.ICKLogHandler;

public class LogHandlerAdapter implements ICKLogHandler {

    private static String TAG =  "NebulaX.AriverEngine:LogHandlerAdapter";

    @Override
    public void log(Context context, int level, String tag, String msg, Throwable throwable) {
        if(Log.DEBUG == level || Log.INFO == level || Log.VERBOSE == level){
            RVLogger.d(tag,msg);
        }else if(Log.ERROR == level || Log.ASSERT == level) {
            RVLogger.e(tag,msg,throwable);
        } else if(Log.WARN == level){
            RVLogger.w(tag,msg,throwable);
        }
    }

    @Override
    public void jsLog(Context context, String msg) {
        // JS logs always go out at debug level under this adapter's own tag, and the context is
        // not used.
        RVLogger.d(TAG,msg);
    }
}
