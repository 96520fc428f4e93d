/*
 * Persists the server and client setup that an init response delivers. Both public save methods
 * take the same steps. First, saveServers writes each valid server entry to ServerConfigManager by
 * business type, applies it to EnvironmentManager, and stores the client id. Then version-check
 * info is saved, and the live-circle flag is written to default preferences under
 * "is_show_hello_station". clearCachedData removes the version info and clears the
 * "sp_park_award_active" preferences.
 */
package com.cytavel.atlas.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.atlas.application.task.asyn.PushTask;
import com.cytavel.atlas.business.splash.model.entity.InitClientDataNew;
import com.cytavel.atlas.business.splash.model.entity.InitClientResult;
import com.cytavel.atlas.business.splash.model.entity.InitClientResultNew;
import com.cytavel.atlas.business.splash.model.entity.InitConfigData;
import com.cytavel.atlas.business.splash.model.entity.ServerEntity;
import com.cytavel.bundlelibrary.server.ServerConfigManager;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.FileUtils;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;

public class InitConfigSaver {
    /**
     * 保存init的配置数据
     */
    public static void saveInitConfig(Context context, InitConfigData resultDataNew, String url, String secretValue) {
        // resultDataNew must not be null. A null client info inside it is tolerated by
        // saveServers, which then stores neither servers nor a client id.
        saveServers(resultDataNew.getClientInfoNew(),  context);
        VersionCheckInfoUtils.save(context,resultDataNew.getVersionInfo());
        PreferenceHelper.getDefault(context).putBoolean("is_show_hello_station", resultDataNew.isShowLiveCircle());
    }

    public static void saveClientData(Context context, InitClientDataNew clientData) {
        // The fields of clientData are read directly, so clientData must not be null.
        saveServers(clientData.clientInfoNew, context);
        VersionCheckInfoUtils.save(context, clientData.versionInfo);
        PreferenceHelper.getDefault(context).putBoolean("is_show_hello_station", clientData.showLiveCircle);
    }

    private static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                return uri.getHost();
            }
        }
        return url;
    }

    @Deprecated
    private static void saveLegacyServer(InitClientResult resultData) {
        if (resultData != null) {
            ServerConfigManager.ServerConfig serverConfig = new ServerConfigManager.ServerConfig();
            serverConfig.setApiServer(resultData.getApiServer())
                    .setAuthServer(resultData.getAuthServer())
                    .setTcpServer(resultData.getTcpServer())
                    .setTcpPort(resultData.getTcpPort())
                    .setEnc(resultData.getEnc());

            ServerConfigManager.getInstance().saveServer(serverConfig);
            FileUtils.saveToFile(resultData.getClientId(), "systemid.cfg");
        }
    }

    private static void saveServers(InitClientResultNew resultData, Context context) {
        if (resultData != null) {
            // A missing or empty server list goes straight to saving the client id.
            if (resultData.getServerInfo() != null && resultData.getServerInfo().size() > 0) {
                for (ServerEntity item : resultData.getServerInfo()) {
                    // Entries that are null or lack an API or auth server are dropped. An empty
                    // TCP server or port does not disqualify an entry.
                    if (isServerInvalid(item)) {
                        continue;
                    }
                    ServerConfigManager.ServerConfig serverConfig = new ServerConfigManager.ServerConfig();
                    serverConfig.setApiServer(item.getApiServer())
                            .setAuthServer(item.getAuthServer())
                            .setTcpServer(item.getTcpServer())
                            .setTcpPort(item.getTcpPort())
                            .setEnc(resultData.getEnc());
                    ServerConfigManager.getInstance().saveServerForBusiness(serverConfig, item.getBusinessType());

                    // A second config object with the same values goes to EnvironmentManager, so
                    // the two managers do not hold the same instance.
                    ServerConfigManager.ServerConfig options = new ServerConfigManager.ServerConfig();
                    options.setApiServer(item.getApiServer())
                            .setAuthServer(item.getAuthServer())
                            .setTcpServer(item.getTcpServer())
                            .setTcpPort(item.getTcpPort())
                            .setEnc(resultData.getEnc());
                    EnvironmentManager.getInstance().applyServer(options, item.getBusinessType());
                }
            }
            // This runs whenever resultData is non-null, even if no server entry was valid.
            saveClientId(resultData, context);
        }
    }

    private static void saveClientId(InitClientResultNew resultData, Context context) {
        DeviceUtils2.saveClientId(context, resultData.getClientId());
        // The static flag is set only after saveClientId returns, so anything that checks it can
        // expect the id to have been handed to storage.
        PushTask.isClientIdReady = true;
    }

    public static boolean isServerInvalid(ServerEntity serverEntity) {
        // Example: an entry with apiServer "a" and an empty authServer is invalid and is skipped.
        return null == serverEntity || TextUtils.isEmpty(serverEntity.getApiServer()) || TextUtils.isEmpty(serverEntity.getAuthServer());
    }

    public static void clearCachedData(Context context) {
        // Any exception is printed and swallowed. A failure in the first call therefore skips the
        // second.
        try {
            VersionCheckInfoUtils.clear(context);
            PreferenceHelper.getInstance(context,"sp_park_award_active").clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
