/*
 * Base for login-required requests that carry no data payload. Built on the user-bundle login
 * request, so it shares that class's app key, system code and token-invalid handling. The
 * single-callback buildCmd forwards to the three-argument overload with false.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.ApiSuccessCallback;
import com.cytavel.corebundle.net.command.inter.Command;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 必须登录且不带data的网络请求
 */
public abstract class UserEmptyMustLoginApiRequest extends UserMustLoginApiRequest<Object>
{
    public UserEmptyMustLoginApiRequest(String action)
    {
        super(action);
    }

    @Override//获取数据对象class
    public Class<Object> getDataClazz()
    {
        return null;
    }

    @Override
    @JsonIgnore
    public Command buildCmd(Context context, ApiSuccessCallback<Object> resultCallback)
    {
        return buildCmd(context, false, resultCallback);
    }
}
