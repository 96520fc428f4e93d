package com.cytavel.bundlelibrary.server;

/**
 * The servers of one business in one environment: HTTP server, auth server, socket server and
 * port.
 */
public class ServerEndpoint {

    private final String serverUrl;
    private final String authServer;
    private final String tcpServer;
    private final int tcpPort;

    public ServerEndpoint(String serverUrl, String authServer, String tcpServer, int tcpPort) {
        this.serverUrl = serverUrl;
        this.authServer = authServer;
        this.tcpServer = tcpServer;
        this.tcpPort = tcpPort;
    }

    public String getServerUrl() {
        return serverUrl;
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
