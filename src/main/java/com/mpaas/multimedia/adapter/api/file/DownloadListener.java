package com.mpaas.multimedia.adapter.api.file;

import com.mpaas.multimedia.adapter.api.TaskInfo;

/**
 * the file download task callback listener
 */
public interface DownloadListener {
    /**
     * called when task starts
     *
     * @param taskInfo
     *         the task info
     */
    void onStart(TaskInfo taskInfo);

    /**
     * called when task status changes
     *
     * @param taskInfo
     *         the task info
     * @param progress
     *         the task progress (percentage)
     */
    void onProgress(TaskInfo taskInfo, int progress);

    /**
     * called when task finishes successfully
     *
     * @param taskInfo
     *         the task info
     * @param result
     *         the task result
     */
    void onFinished(TaskInfo taskInfo, FileResult result);

    /**
     * called when error occurs
     *
     * @param task
     *         the task info
     * @param result
     *         the task result including retCode and message
     */
    void onError(TaskInfo task, FileResult result);
}
