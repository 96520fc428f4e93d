/*
 * Bridge that creates an UnreadMessageTransactor as the RemoteTransactor for type
 * "user.messagesNums", matched ignoring case. It returns null for other types and offers no remote
 * interface for any type.
 */
package com.cytavel.userbundle.transactor;

import com.cytavel.transactorlibrary.BaseRemoteBridge;
import com.cytavel.transactorlibrary.HelloBRemoteInterface;
import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.userbundle.remote.unread.UnreadMessageTransactor;

public class MessagesNumsBridge extends BaseRemoteBridge implements IRemote {
    @Override
    public RemoteTransactor createTransactor(String type) {
        if ("user.messagesNums".equalsIgnoreCase(type)) {
            return new UnreadMessageTransactor(type);
        }
        return null;
    }

    @Override
    public HelloBRemoteInterface createRemoteInterface(String type) {
        return null;
    }
}
