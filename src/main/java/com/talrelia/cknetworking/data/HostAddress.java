package com.talrelia.cknetworking.data;

/** Host and port of the socket server. */
public class HostAddress {

    private final String ip;
    private final int port;

    public HostAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isSame(String ip, int port) {
        return this.port == port && (this.ip == null ? ip == null : this.ip.equals(ip));
    }
}
