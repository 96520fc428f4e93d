package com.cytavel.atlas.business.push.model.entity;

/**
 * A push's metric info: what to report back to the server when the push is opened.
 */
public class MetricInfoEntity {

    private NotifyService notifyService;

    public NotifyService getNotifyService() {
        return notifyService;
    }
}
