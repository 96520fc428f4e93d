package com.cytavel.corebundle.net.model.data;

/** The user's socket credentials: client id, token, guid and key (setters chain). */
public class NetData {

    private String clientId;
    private String token;
    private String guid;
    private String key;

    public String getClientId() {
        return clientId;
    }

    public NetData setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public NetData setToken(String token) {
        this.token = token;
        return this;
    }

    public String getGuid() {
        return guid;
    }

    public NetData setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public String getKey() {
        return key;
    }

    public NetData setKey(String key) {
        this.key = key;
        return this;
    }
}
