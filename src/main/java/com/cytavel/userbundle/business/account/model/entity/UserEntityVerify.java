package com.cytavel.userbundle.business.account.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The server's request for an identity check before it accepts a login or a change: the page to
 * open for the check and the token that page takes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserEntityVerify implements Serializable {

    private String authUrl;
    private String authToken;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
