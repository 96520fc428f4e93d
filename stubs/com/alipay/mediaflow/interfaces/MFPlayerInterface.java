// Stand-in for the media-flow player SDK's callbacks (com.alipay.mediaflow.interfaces.MFPlayerInterface), which no registry serves.
package com.alipay.mediaflow.interfaces;

import android.os.Bundle;

public interface MFPlayerInterface {
    interface OnPreparedListener {
        void onPrepared(int width, int height);
    }

    interface OnErrorListener {
        void onError(int what, int arg1, int arg2, String desc);
    }

    interface OnEofListener {
        void onEofReached();
    }

    interface OnInfoListener {
        void onInfo(int what, int arg1, int arg2, Bundle bundle);
    }
}
