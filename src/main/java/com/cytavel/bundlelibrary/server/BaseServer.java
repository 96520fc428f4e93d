/*
 * Maps an environment tag to one of five endpoints supplied by subclasses and answers server, TCP
 * and auth addresses from that endpoint. Every lookup and createServerInfo use the same mapping.
 * "dev" and "devTest" go to dev; "fat", "uat" and "vuat" go to their own endpoints; "pro" and any
 * other tag go to pro. A null endpoint yields "" from the getters and a ServerInfo without
 * addresses. loadServerInfo rebuilds the inherited serverInfo, which buildApiUrl and buildAuthUrl
 * read.
 */
package com.cytavel.bundlelibrary.server;

import com.cytavel.android.component.envrionment.ServerAwareEnvironment;
import com.cytavel.android.component.envrionment.base.BaseEnvironment;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

public abstract class BaseServer extends ServerAwareEnvironment {

    public BaseServer(String businessName, String serverTag, BaseEnvironment baseEnvironment) {
        super(businessName, serverTag, baseEnvironment);
    }

    public void reloadServer() {
        // ServerManager matches servers by getBusinessKey, so this reaches only subclasses that
        // override it; with the default "" key, reloadBusiness returns at once.
        ServerManager.getInstance().reloadBusiness(getBusinessKey());
    }

    public void loadServerInfo() {
        // Replaces serverInfo with one rebuilt from the endpoint for the current serverTag, so
        // later URL building sees the new addresses.
        serverInfo = createServerInfo();
    }

    @Override
    protected String buildApiUrl()                {
        return "https://" + serverInfo.getDefaultServerUrl() + "/api";
    }

    @Override
    protected String buildAuthUrl()                {
        return "https://" + serverInfo.getDefaultServerUrl() + "/auth";
    }

    public String getBusinessName() {
        return businessName;
    }


    /**
     * The empty default makes ServerManager's business lookups skip this server; subclasses return
     * their own key to take part.
     */
    protected String getBusinessKey() {
        return "";
    }

    protected abstract ServerEndpoint getDevEndpoint();
    protected abstract ServerEndpoint getFatEndpoint();
    protected abstract ServerEndpoint getUatEndpoint();
    protected abstract ServerEndpoint getVuatEndpoint();
    protected abstract ServerEndpoint getProEndpoint();

    @Override
    public String getServerUrl() {
        ServerEndpoint endpoint;
        switch (serverTag) {
            case "devTest":
            case "dev":
                endpoint = getDevEndpoint();
                break;
            case "fat":
                endpoint = getFatEndpoint();
                break;
            case "uat":
                endpoint = getUatEndpoint();
                break;
            case "vuat":
                endpoint = getVuatEndpoint();
                break;
            case "pro":
            default:
                endpoint = getProEndpoint();
                break;
        }
        // A subclass returning null for the chosen endpoint yields an empty string rather than an
        // exception.
        return (endpoint != null) ? endpoint.getServerUrl() : "";
    }

    @Override
    public String getTcpServer() {
        ServerEndpoint endpoint;
        switch (serverTag) {
            case "devTest":
            case "dev":
                endpoint = getDevEndpoint();
                break;
            case "fat":
                endpoint = getFatEndpoint();
                break;
            case "uat":
                endpoint = getUatEndpoint();
                break;
            case "vuat":
                endpoint = getVuatEndpoint();
                break;
            case "pro":
            default:
                endpoint = getProEndpoint();
                break;
        }
        return (endpoint != null) ? endpoint.getTcpServer() : "";
    }

    @Override
    public String getAuthServer() {
        ServerEndpoint endpoint;
        switch (serverTag) {
            case "devTest":
            case "dev":
                endpoint = getDevEndpoint();
                break;
            case "fat":
                endpoint = getFatEndpoint();
                break;
            case "uat":
                endpoint = getUatEndpoint();
                break;
            case "vuat":
                endpoint = getVuatEndpoint();
                break;
            case "pro":
            default:
                endpoint = getProEndpoint();
                break;
        }
        return (endpoint != null) ? endpoint.getAuthServer() : "";
    }

    @Override
    protected ServerInfo createServerInfo() {
        // The server URL, TCP server and TCP port are copied from the endpoint; when it is null,
        // the info carries only businessName and serverTag.
        ServerInfo info = new ServerInfo(businessName, serverTag);
        ServerEndpoint endpoint;
        switch (serverTag) {
            case "devTest":
            case "dev":
                endpoint = getDevEndpoint();
                break;
            case "fat":
                endpoint = getFatEndpoint();
                break;
            case "uat":
                endpoint = getUatEndpoint();
                break;
            case "vuat":
                endpoint = getVuatEndpoint();
                break;
            case "pro":
            default:
                endpoint = getProEndpoint();
                break;
        }

        if (endpoint != null) {
            info.setDefaultServerUrl(endpoint.getServerUrl());
            info.setTcpServer(endpoint.getTcpServer());
            info.setTcpPort(endpoint.getTcpPort());
        }

        return info;
    }
}
