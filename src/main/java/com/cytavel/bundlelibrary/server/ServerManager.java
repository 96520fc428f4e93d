/*
 * Keeps one process-wide list of BaseServer instances and applies address updates or reloads to
 * the registered servers. Servers are selected by business key with a case-insensitive match, and
 * an empty key selects nothing. A server must be registered before any update, find or reload can
 * reach it.
 */
package com.cytavel.bundlelibrary.server;

import android.text.TextUtils;

import com.cytavel.publicbundle.logger.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理各个 Server
 *
 */

public class ServerManager {

    /**
     * Registration order is kept, and findServer returns the earliest match.
     */
    private volatile List<BaseServer> servers = new ArrayList<>();

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily, and class initialization guarantees it is created once.
         */
        private static ServerManager instance = new ServerManager();
    }

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * contains uses equals, so registering the same server again leaves the list unchanged.
     */
    public synchronized void registerServer(BaseServer server) {
        if (!servers.contains(server)) {
            servers.add(server);
        }
    }


    @Deprecated
    public void updateServers(ServerUpdateParams params) {
        // Applies the same addresses to every registered server whatever its business; httpPort
        // from params is not passed on.
        for (BaseServer server : servers) {
            server.setServerUrl(params.getServerUrl())
                    .setTcpServer(params.getTcpServer())
                    .setAuthServer(params.getAuthServer())
                    .setTcpPort(params.getTcpPort())
                    .apply();

            Logger2.log("BaseServer", "==========> update :" + server.getBusinessName());
        }
    }

    public void updateServersByBusiness(ServerUpdateParams params, String business) {

        if (TextUtils.isEmpty(business)) {
            return;
        }

        // Updates every server whose key matches, not just the first, and does nothing when
        // business is empty.
        for (BaseServer server : servers) {
            if (business.equalsIgnoreCase(server.getBusinessKey())) {
                server.setServerUrl(params.getServerUrl())
                        .setTcpServer(params.getTcpServer())
                        .setAuthServer(params.getAuthServer())
                        .setTcpPort(params.getTcpPort())
                        .apply();

                Logger2.log("BaseServer", "==========> update :" + server.getBusinessName() + "business:====>" + business);
            }

        }
    }

    public BaseServer findServer(String business) {
        if (TextUtils.isEmpty(business)) {
            return null;
        }

        for (BaseServer server : servers) {
            if (business.equalsIgnoreCase(server.getBusinessKey())) {
                return server;
            }
        }

        return null;
    }

    public void reloadBusiness(String business) {

        if (TextUtils.isEmpty(business)) {
            return;
        }

        for (BaseServer server : servers) {
            if (business.equalsIgnoreCase(server.getBusinessKey())) {
                // The info is rebuilt before notifyServerChanged, so anything told of the change
                // reads the new addresses.
                server.loadServerInfo();
                server.notifyServerChanged();
            }
        }
    }

    /**
     * Fluent holder for the values passed to the update methods; each setter returns this so calls
     * can be chained.
     */
    public static class ServerUpdateParams {

        String serverUrl;
        String tcpServer;
        String authServer;
        int tcpPort;
        int httpPort;

        public ServerUpdateParams setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public ServerUpdateParams setTcpServer(String tcpServer) {
            this.tcpServer = tcpServer;
            return this;
        }

        public ServerUpdateParams setAuthServer(String authServer) {
            this.authServer = authServer;
            return this;
        }

        public ServerUpdateParams setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public ServerUpdateParams setHttpPort(int httpPort) {
            this.httpPort = httpPort;
            return this;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getTcpServer() {
            return tcpServer;
        }

        public String getAuthServer() {
            return authServer;
        }

        public int getTcpPort() {
            return tcpPort;
        }

        public int getHttpPort() {
            return httpPort;
        }
    }
}
