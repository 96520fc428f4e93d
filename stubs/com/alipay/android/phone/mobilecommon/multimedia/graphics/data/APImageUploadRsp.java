// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaRetCode;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

/** The answer to an image upload: the task (with the cloud id once sent) and the result. */
public class APImageUploadRsp {
    /** The upload task; its cloud id is set when the cloud took the image. */
    public static class TaskStatus extends APMultimediaTaskModel {
        private String cloudId;

        public TaskStatus(String taskId) {
            super(taskId);
        }

        public String getCloudId() { return cloudId; }
        public void setCloudId(String v) { cloudId = v; }
    }

    private final TaskStatus taskStatus;
    private final APMultimediaRetCode retmsg;

    public APImageUploadRsp(TaskStatus taskStatus, APMultimediaRetCode retmsg) {
        this.taskStatus = taskStatus;
        this.retmsg = retmsg;
    }

    public TaskStatus getTaskStatus() { return taskStatus; }
    public APMultimediaRetCode getRetmsg() { return retmsg; }
}
