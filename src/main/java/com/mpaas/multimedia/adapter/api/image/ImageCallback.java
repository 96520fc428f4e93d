package com.mpaas.multimedia.adapter.api.image;

import android.graphics.drawable.Drawable;

import com.mpaas.multimedia.adapter.api.TaskInfo;

/**
 * Events relayed from an image upload; each TaskInfo is built from the service's task model for
 * that event.
 */
public interface ImageCallback {
    /**
     * 返回压缩后的图片
     *
     * @param compressedDrawable
     */
    void onCompressSucc(Drawable compressedDrawable);

    /**
     * 开始上传的回调
     *
     * @param info 任务信息
     */
    public void onStartUpload(TaskInfo info);

    /**
     * 进度回调
     *
     * @param info     任务信息
     * @param progress 上传进度
     */
    public void onProcess(TaskInfo info, int progress);

    /**
     * @param info   任务信息
     * @param result 上传成功时的数据
     */
    public void onSuccess(TaskInfo info, ImageResult result);

    /**
     * @param info   任务信息
     * @param result 上传失败时的数据
     */
    public void onError(TaskInfo info, ImageResult result);
}
