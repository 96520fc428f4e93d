// Stand-in for the UC/youku native media player (com.alipay.uplayer), which no registry serves.
package com.alipay.uplayer;

/** Progress of taking frames from a video. */
public interface OnScreenShotFinishListener {
    void onScreenShotFinished();

    void onScreenShotProgress(int progress);

    void onScreenShotError(int error);

    void onPreviewChange(Object bytes);

    void onPreviewEnd();
}

