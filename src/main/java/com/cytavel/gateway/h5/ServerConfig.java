package com.cytavel.gateway.h5;

/**
 * One environment's servers for a module: the server URL, the socket server and port (-1 for
 * none), and the extra info (the tracking URL).
 */
public class ServerConfig {

    private final String serverUrl;
    private final String tcpServer;
    private final int tcpPort;
    private final String extraInfo;

    private ServerConfig(String serverUrl, String tcpServer, int tcpPort, String extraInfo) {
        this.serverUrl = serverUrl;
        this.tcpServer = tcpServer;
        this.tcpPort = tcpPort;
        this.extraInfo = extraInfo;
    }

    public static ServerConfig create(String serverUrl, String tcpServer, int tcpPort, String extraInfo) {
        return new ServerConfig(serverUrl, tcpServer, tcpPort, extraInfo);
    }

    public static ServerConfig init(String serverUrl, String tcpServer, int tcpPort, String extraInfo) {
        return create(serverUrl, tcpServer, tcpPort, extraInfo);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
