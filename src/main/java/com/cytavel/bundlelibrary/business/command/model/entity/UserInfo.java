package com.cytavel.bundlelibrary.business.command.model.entity;

/**
 * The logged-in user as saved with the session (JSON of token, guid and key); must-login commands
 * read it before they send a request.
 */
public class UserInfo {

    private String token;
    private String guid;
    private String key;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
