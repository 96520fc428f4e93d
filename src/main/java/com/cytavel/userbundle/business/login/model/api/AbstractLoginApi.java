/*
 * Base class for login API requests: subclasses pass only the API name, and this constructor
 * supplies the bundle's API URL and system code "62".
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.netapi.UserApiRequest;
import com.cytavel.userbundle.url.BundleManager;

/**
 * 每个登录api的抽象基类
 */
public abstract class AbstractLoginApi<Data> extends UserApiRequest<Data> {
    public AbstractLoginApi(String apiName) {
        super(apiName, BundleManager.getInstance().getBundle().getApiUrl());
        setSystemCode("62");
    }
}
