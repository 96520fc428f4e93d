/*
 * Starts the app's TCP connection for the signed-in user. initSocket parses the stored user JSON
 * and acts only when that yields a user with a non-empty token. It then fills the connection
 * headers from the user and the device client id, takes host and port from the current
 * AtlasManager config, and passes both to CKNetworkingHelper.start. Otherwise it returns without
 * doing anything.
 */
package com.cytavel.atlas.netapi;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.config2.AtlasManager;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.UUID;

public class AppTcpManager {

    public static void initSocket(Context context) {
        UserInfo userInfo = JsonUtils2.fromJson(AccountManager.getInstance().getUserStore().getUserJson(), UserInfo.class);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            String clientId = DeviceUtils2.getClientId(context);
            if (TextUtils.isEmpty(clientId)) {
                // With no saved client id, a fresh random UUID is sent instead. It is not saved
                // here, so each such call can send a different id.
                clientId = UUID.randomUUID().toString();
            }
            NetData headers = new NetData();
            headers.setGuid(userInfo.getGuid());
            headers.setClientId(clientId);
            headers.setToken(userInfo.getToken());
            headers.setKey(userInfo.getKey());
            TcpInfo tcpInfo = new TcpInfo();
            tcpInfo.setTcpServer(AtlasManager.getInstance().getConfig().getTcpServer());
            tcpInfo.setTcpPort(AtlasManager.getInstance().getConfig().getTcpPort());
            CKNetworkingHelper.start(context, false, headers, tcpInfo);
        }
    }
}
