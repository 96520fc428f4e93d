// Stand-in for com.antfin.cube.platform.handler.ICKLogHandler of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.handler;

import android.content.Context;

/** Where the Cube engine's logs go. */
public interface ICKLogHandler {
    void log(Context context, int level, String tag, String msg, Throwable throwable);

    void jsLog(Context context, String msg);
}
