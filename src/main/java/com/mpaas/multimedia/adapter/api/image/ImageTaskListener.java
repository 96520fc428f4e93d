package com.mpaas.multimedia.adapter.api.image;

import com.mpaas.multimedia.adapter.api.TaskInfo;

/**
 * the image upload/download task callback listener
 */
public interface ImageTaskListener {
    /**
     * called when task status changes
     *
     * @param progress
     *         the task progress (percentage)
     */
    void onProgress(int progress);

    /**
     * called when task finishes successfully
     *
     * @param taskInfo
     *         the task info {@link TaskInfo}
     * @param result
     *         the task result {@link ImageResult}
     */
    void onFinished(TaskInfo taskInfo, ImageResult result);

    /**
     * called when error occurs
     *
     * @param taskInfo
     *         the task info {@link TaskInfo}
     * @param result
     *         the task result including retCode and message
     */
    void onError(TaskInfo taskInfo, ImageResult result);
}
