package com.cytavel.atlas.business.push.model.entity;

/**
 * The extra data a push carries (JSON): its message id, the page to open and, as a JSON string,
 * its metric info.
 */
public class PushExtra {

    private String msg_id;
    private String url;
    private String metric_info;

    public String getMsg_id() {
        return msg_id;
    }

    public String getUrl() {
        return url;
    }

    public String getMetric_info() {
        return metric_info;
    }
}
