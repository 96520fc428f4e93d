package com.cytavel.bundlelibrary.server;

import com.blankj.utilcode.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The servers that client init hands out (api, auth, tcp host and port, encryption flag), kept
 * in the "server_config" preferences: one entry for the app and one per business type.
 */
public class ServerConfigManager {

    private static final String SP_NAME = "server_config";
    private static final String KEY_DEFAULT = "default";

    private static final ServerConfigManager INSTANCE = new ServerConfigManager();

    public static ServerConfigManager getInstance() {
        return INSTANCE;
    }

    public void saveServer(ServerConfig config) {
        saveServerForBusiness(config, KEY_DEFAULT);
    }

    public void saveServerForBusiness(ServerConfig config, String businessType) {
        if (config == null || businessType == null) {
            return;
        }
        SPUtils.getInstance(SP_NAME).put(businessType, config.toJson());
    }

    public static class ServerConfig {
        private String apiServer;
        private String authServer;
        private String tcpServer;
        private int tcpPort;
        private int enc;

        public ServerConfig setApiServer(String apiServer) {
            this.apiServer = apiServer;
            return this;
        }

        public ServerConfig setAuthServer(String authServer) {
            this.authServer = authServer;
            return this;
        }

        public ServerConfig setTcpServer(String tcpServer) {
            this.tcpServer = tcpServer;
            return this;
        }

        public ServerConfig setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public ServerConfig setEnc(int enc) {
            this.enc = enc;
            return this;
        }

        public String getApiServer() {
            return apiServer;
        }

        String toJson() {
            try {
                return new JSONObject()
                        .put("apiServer", apiServer)
                        .put("authServer", authServer)
                        .put("tcpServer", tcpServer)
                        .put("tcpPort", tcpPort)
                        .put("enc", enc)
                        .toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }
}
