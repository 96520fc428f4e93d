/*
 * Supplies the media module's security hooks from host services. The user id and RPC login go
 * through the AuthService found in the micro-application context, stored keys come from the
 * security guard's static data store, and signatures come from the security provider. The methods
 * share no state.
 */
package com.alipay.xmedia.alipayadapter.securitymanager;

import android.os.Bundle;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.xmedia.alipayadapter.AlipayUtils;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.anonation.XMediaService;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * 安全鉴权
 */
@XMediaService
public class SecurityManagerImpl implements APMSecurityAuth {
    @Override
    public String getAuthUid() {
        AuthService authService = (AuthService) AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
        // Returns null when the service or its user info is absent; getUserInfo is called twice,
        // once for the check and once to read the id.
        return authService != null && authService.getUserInfo() != null ? authService.getUserInfo().getUserId() : null;
    }

    @Override
    public void rpcAuth() {
        AuthService as = (AuthService) AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
        Bundle options = new Bundle();
        // The two options are passed to rpcAuth as they stand: a directAuth flag set to true and a
        // LoginSource tag.
        options.putBoolean("directAuth", true);
        options.putString("LoginSource", "APMultiMedia");
        as.rpcAuth(options);
    }

    @Override
    public String getSecurityKey(String fileName) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppUtils.getApplicationContext());
            if (securityGuardManager != null) {
                IStaticDataStoreComponent staticDataStoreComponent = securityGuardManager.getStaticDataStoreComp();
                if (staticDataStoreComponent != null) {
                    return staticDataStoreComponent.getExtraData(fileName);
                }
            }
            // null means no manager or store component was available, while the empty string below
            // means a lookup threw, so callers can tell the two apart.
            return null;
        } catch (Throwable t) {
        }
        return "";
    }

    @Override
    public String genSignature(String appkey, String content) {
        try {
            String sn = "";
            try {
                SignRequest sign = new SignRequest();
                sign.appkey = appkey;
                sign.content = content;
                // The result's sign is used only when isSuccess is true; otherwise its color field
                // is logged and the empty string is returned.
                SignResult ret = com.mpaas.security.provider.SecurityManagerImpl.getInstance().sign(sign);
                if (ret.isSuccess()) {
                    sn = ret.sign;
                } else {
                    Logger.E("SecurityManagerImpl-MpaasSecurityUtil.signature color = ", ret.color);
                }
            } catch (Exception e) {
                Logger.E("SecurityManager", e, "genSignature exp ");
            }
            return sn;
        } catch (Throwable tr) {
            Logger.E("SecurityManager", tr, "genSignature exp");
            return "";
        }
    }
}
