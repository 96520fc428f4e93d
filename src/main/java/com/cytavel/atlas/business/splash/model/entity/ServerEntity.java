package com.cytavel.atlas.business.splash.model.entity;

/**
 * The servers of one business type from the client init call: api, auth and socket address.
 */
public class ServerEntity {
    private String businessType;
    private String apiServer;
    private String authServer;
    private String tcpServer;
    private int tcpPort;

    public String getBusinessType() {
        return businessType;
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
}
