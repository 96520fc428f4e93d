package com.cytavel.userbundle.remote.unread;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;
import com.cytavel.userbundle.remote.service.message.MessageServiceImpl;

import kotlin.Unit;

/**
 * "user.messagesNums": asks the server for the user's unread message count and answers it as
 * "messagesNums".
 */
public class UnreadMessageTransactor implements RemoteTransactor {

    private final String method;

    public UnreadMessageTransactor(String method) {
        this.method = method;
    }

    @Override
    public void execute(Context context, Bundle bundle, final IRemoteTransactor.IResponse response) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        new MessageServiceImpl().queryUserPushMsg(activity, count -> {
            Bundle result = new Bundle();
            result.putInt("messagesNums", count == null ? 0 : count);
            if (response != null) {
                response.OnResponse(result);
            }
            return Unit.INSTANCE;
        });
    }
}
