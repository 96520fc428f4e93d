/*
 * Carries a snapshot of one multimedia transfer task's state for callers of the adapter API. The
 * constructor is private, so fromModel is the only way to build one. It copies the id, status,
 * timestamps and byte counts out of an APMultimediaTaskModel. The setters change only this
 * object's fields, never the model.
 */
package com.mpaas.multimedia.adapter.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

public class TaskInfo {
    /**
     * fromModel copies the model's status int as it is, without mapping it to these constants.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;

    private String taskId;
    private int status;
    private long createTime;
    private long updateTime;
    private long totalSize;
    private long currentSize;

    private TaskInfo() {}

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * model must be non-null, because a null model throws NullPointerException at the first getter
     * call.
     */
    public static TaskInfo fromModel(APMultimediaTaskModel model) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.taskId = model.getTaskId();
        taskInfo.status = model.getStatus();
        // The model's getter is spelled getCreatTime, and its value fills createTime.
        taskInfo.createTime = model.getCreatTime();
        taskInfo.updateTime = model.getUpdateTime();
        taskInfo.totalSize = model.getTotalSize();
        taskInfo.currentSize = model.getCurrentSize();

        return taskInfo;
    }
}
