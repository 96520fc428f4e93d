package com.cytavel.atlas.business.splash.model.entity;

/**
 * The old client init result: one set of servers and the client id.
 */
public class InitClientResult {
    private String clientId;
    private String apiServer;
    private String authServer;
    private String tcpServer;
    private int tcpPort;
    private int enc;

    public String getClientId() {
        return clientId;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getAuthServer() {
        return authServer;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getEnc() {
        return enc;
    }
}
