/*
 * Supplies the moments business line's per-stage settings. Unlike its siblings, it computes the
 * base URL and ServerInfo itself from envName rather than from the settings' default URL. Its
 * stage URLs already end in "/api", and getBaseUrl returns getApiUrl unchanged, so nothing is
 * appended. getApiUrl and getServerInfo map the same names to the same URLs, so a new stage must
 * be added to both switches. The credential accessors are overridden to return constants.
 */
package com.cytavel.gateway.enviroment.moments;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * @Desc: moments 环境配置
 */
public class MomentsEnvironment extends ServerEnvConfig {

    public MomentsEnvironment(String envName) {
        super("com.cytavel.moments", envName, new EnvironmentSettings(envName));
        // Registration follows the super call, so the manager receives an instance built with this
        // package key and stage name.
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {

        return ServerConfig.create(
                "https://newdev-mapi.mobility.example/api",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create(
                "https://fat-mapi.mobility.example/api",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {

        return ServerConfig.create(
                "https://uat-mapi.mobility.example/api",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging"
        );
    }

    @Override
    protected ServerConfig getVuatConfig() {

        // vuat's ServerConfig names a plain-http server with a port, while getApiUrl and
        // getServerInfo map vuat to the uat https host, so the URL a caller sees for vuat depends
        // on which accessor it uses.
        return ServerConfig.create(
                "http://app.legacy.example:8088/api",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging"
        );
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create(
                "https://pre-mapi.mobility.example/api",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging"
        );
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://mapi.mobility.example/api",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging"
        );
    }

    @Override
    protected String getBaseUrl() {
        // The constructor's settings object is not consulted for the base URL.
        return getApiUrl();
    }

    @Override
    public String getApiUrl() {

        String ret;

        // Switching on a String throws NullPointerException when envName is null. Matching is
        // exact and case-sensitive, so "Dev" falls to the default.
        switch (envName) {
            case "devTest":
            case "dev": {
                ret = "https://newdev-mapi.mobility.example/api";
                break;
            }
            case "uat":
            case "vuat": {
                ret = "https://uat-mapi.mobility.example/api";
                break;
            }
            case "fat": {
                ret = "https://fat-mapi.mobility.example/api";
                break;
            }
            case "pre": {
                ret = "https://pre-mapi.mobility.example/api";
                break;
            }
            case "pro": {
                ret = "https://mapi.mobility.example/api";
                break;
            }

            // Any unlisted name, for example "test", resolves to the same production URL as pro.
            default: {
                ret = "https://mapi.mobility.example/api";
                break;
            }
        }

        return ret;
    }

    /**
     * Builds the ServerInfo from the same URL table as getApiUrl.
     */
    @Override
    protected ServerInfo getServerInfo() {

        // The ServerInfo is keyed by the inherited packageName and envName. The switch below sets
        // only its default server URL.
        ServerInfo serverInfo = new ServerInfo(packageName, envName);

        // Example: envName "vuat" takes the uat branch and sets the uat mapi URL, matching what
        // getApiUrl returns for vuat.
        switch (envName) {
            case "devTest":
            case "dev": {
                serverInfo.setDefaultServerUrl("https://newdev-mapi.mobility.example/api");
                break;
            }
            case "uat":
            case "vuat": {
                serverInfo.setDefaultServerUrl("https://uat-mapi.mobility.example/api");
                break;
            }
            case "fat": {
                serverInfo.setDefaultServerUrl("https://fat-mapi.mobility.example/api");
                break;
            }
            case "pre": {
                serverInfo.setDefaultServerUrl("https://pre-mapi.mobility.example/api");
                break;
            }
            case "pro": {
                serverInfo.setDefaultServerUrl("https://mapi.mobility.example/api");
                break;
            }
            // Unlisted names fall back to the production URL.
            default: {
                serverInfo.setDefaultServerUrl("https://mapi.mobility.example/api");
                break;
            }
        }
        return serverInfo;
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.MOMENTS.getBizType();
    }

    @Override
    public String getClientId() {
        // getClientId, getClientSecret, getPublicKey and getPrivateKey each return a constant
        // rather than reading settings or ServerInfo, so changing any of them means editing these
        // methods.
        return "";
    }

    @Override
    protected String getClientSecret() {
        return "";
    }

    @Override
    public String getPublicKey() {
        return "";
    }

    @Override
    public String getPrivateKey() {
        return "";
    }
}
