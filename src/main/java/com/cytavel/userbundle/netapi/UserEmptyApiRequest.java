/*
 * Base for requests whose response data is untyped. The data class is Object. The single-callback
 * buildCmd forwards to the three-argument overload with false as its flag.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.ResultCallback;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class UserEmptyApiRequest extends UserApiRequest<Object>
{

    public UserEmptyApiRequest(String action, String appKey)
    {
        super(action, appKey);
    }

    @Override
    public Class<Object> getDataClazz()
    {
        return Object.class;
    }

    @Override
    @JsonIgnore
    public Command buildCmd(Context context, ResultCallback<Object> resultCallback)
    {
        return buildCmd(context, false, resultCallback);
    }
}
