package com.cytavel.bundlelibrary.easycapture.callback;

/**
 * The result of picking or taking a photo: the file path, or a failure code (-1).
 */
public interface CaptureCallback {

    void onSuccess(String path);

    void onFailure(int code);
}
