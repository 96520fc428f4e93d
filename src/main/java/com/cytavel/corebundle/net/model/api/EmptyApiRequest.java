/*
 * A request whose response carries no typed data: getDataClazz returns null, and the two-argument
 * buildCmd builds its command with useToken false instead of the base class's true.
 */
package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.ResultCallback;

import org.codehaus.jackson.annotate.JsonIgnore;

public class EmptyApiRequest extends ApiRequest<Object> {

    public EmptyApiRequest(String apiVersion, String apiUrl) {
        super(apiVersion, apiUrl);
    }

    @JsonIgnore
    @Override
    public Command buildCmd(Context context, ResultCallback<Object> callback) {
        return buildCmd(context, false, callback);
    }

    @Override
    public Class<Object> getDataClazz() {
        return null;
    }

}
