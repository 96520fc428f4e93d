// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api.data;

/** One media task (load, upload or download): its id, state, times and sizes. */
public class APMultimediaTaskModel {
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_CANCEL = 4;

    private String taskId;
    private int status;
    private long creatTime = System.currentTimeMillis();
    private long updateTime = creatTime;
    private long totalSize;
    private long currentSize;

    public APMultimediaTaskModel(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() { return taskId; }
    public int getStatus() { return status; }
    public long getCreatTime() { return creatTime; }
    public long getUpdateTime() { return updateTime; }
    public long getTotalSize() { return totalSize; }
    public long getCurrentSize() { return currentSize; }

    public void setStatus(int status) {
        this.status = status;
        updateTime = System.currentTimeMillis();
    }

    public void setSizes(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        updateTime = System.currentTimeMillis();
    }
}
