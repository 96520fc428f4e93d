package com.cytavel.atlas.business.splash.model;

/**
 * The delivery info in an app market's install referrer (its trackId JSON): channel, task id and
 * callback.
 */
public class AttributionData {
    private String channel;
    private String taskid;
    private String callback;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
