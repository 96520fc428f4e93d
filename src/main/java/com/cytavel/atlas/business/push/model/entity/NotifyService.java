package com.cytavel.atlas.business.push.model.entity;

/**
 * The server call a push asks for when it is opened: the gateway action and the user it was sent
 * to.
 */
public class NotifyService {

    private String action;
    private String userGuid;

    public String getAction() {
        return action;
    }

    public String getUserGuid() {
        return userGuid;
    }
}
