// Stand-in for the youku player SDK's error record (com.youku.playerservice), which no registry serves.
package com.youku.playerservice;

/** A player error passed along the error interceptors. */
public class ErrorParam {
    public final int what;
    public final int extra;
    public final int msg;
    public final Object obj;

    public ErrorParam(int what, int extra, int msg, Object obj) {
        this.what = what;
        this.extra = extra;
        this.msg = msg;
        this.obj = obj;
    }
}

