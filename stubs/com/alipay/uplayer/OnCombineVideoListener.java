// Stand-in for the UC/youku native media player (com.alipay.uplayer), which no registry serves.
package com.alipay.uplayer;

/** Progress of joining videos into one file. */
public interface OnCombineVideoListener {
    void onCombineProgress(int progress);

    void onCombineVideoFinish();

    void onCombineError(int error);
}

