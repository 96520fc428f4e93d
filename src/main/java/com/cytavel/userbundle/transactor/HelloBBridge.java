/*
 * Bridge that returns a new HelloBiTransactor as the remote interface for type "user.helloB",
 * matched ignoring case. It returns null for any other type and never supplies a RemoteTransactor.
 */
package com.cytavel.userbundle.transactor;

import com.cytavel.transactorlibrary.BaseRemoteBridge;
import com.cytavel.transactorlibrary.HelloBRemoteInterface;
import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.userbundle.remote.hellobi.HelloBiTransactor;

public class HelloBBridge extends BaseRemoteBridge implements IRemote {
    
    @Override
    public HelloBRemoteInterface createRemoteInterface(String type) {
        if ("user.helloB".equalsIgnoreCase(type)) {
            return new HelloBiTransactor(type);
        }
        return null;
    }

    @Override
    public RemoteTransactor createTransactor(String type) {
        return null;
    }
}
