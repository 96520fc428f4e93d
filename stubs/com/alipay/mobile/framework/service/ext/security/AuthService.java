// Stand-in for the mPaaS framework's account service (com.alipay.mobile.framework.service.ext.security), which no registry serves.
package com.alipay.mobile.framework.service.ext.security;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/** The signed-in user and the login the RPC layer asks for. */
public interface AuthService extends ExternalService {
    UserInfo getUserInfo();

    boolean rpcAuth(Bundle options);
}
