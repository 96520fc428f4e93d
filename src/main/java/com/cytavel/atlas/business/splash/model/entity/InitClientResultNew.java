package com.cytavel.atlas.business.splash.model.entity;

import java.util.List;

/**
 * The client init result: the client id, the servers per business type and their encryption flag.
 */
public class InitClientResultNew {
    private String clientId;
    private int enc;
    private List<ServerEntity> serverInfo;

    public String getClientId() {
        return clientId;
    }

    public int getEnc() {
        return enc;
    }

    public List<ServerEntity> getServerInfo() {
        return serverInfo;
    }
}
