package com.cytavel.bundlelibrary.env;

/**
 * One environment's servers: the API host, the socket (TCP) host and port, and the logging URL.
 */
public final class EnvEndpoints {

    private final String apiHost;
    private final String tcpHost;
    private final int tcpPort;
    private final String ubtUrl;

    private EnvEndpoints(String apiHost, String tcpHost, int tcpPort, String ubtUrl) {
        this.apiHost = apiHost;
        this.tcpHost = tcpHost;
        this.tcpPort = tcpPort;
        this.ubtUrl = ubtUrl;
    }

    public static EnvEndpoints create(String apiHost, String tcpHost, int tcpPort, String ubtUrl) {
        return new EnvEndpoints(apiHost, tcpHost, tcpPort, ubtUrl);
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getUbtUrl() {
        return ubtUrl;
    }
}
