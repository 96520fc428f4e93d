package com.cytavel.identityverify.model;

/** The page's request to start face verification with an authorization code. */
public class FaceAuthRequest {

    private String authorizationCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}
