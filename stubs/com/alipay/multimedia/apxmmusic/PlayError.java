// Stand-in for com.alipay.multimedia.apxmmusic.PlayError of the mPaaS multimedia service, which no registry serves.
package com.alipay.multimedia.apxmmusic;

/** Why playback failed: the player's error code and its extra. */
public class PlayError {
    public final int errorCode;
    public final int extra;

    public PlayError(int errorCode, int extra) {
        this.errorCode = errorCode;
        this.extra = extra;
    }
}
