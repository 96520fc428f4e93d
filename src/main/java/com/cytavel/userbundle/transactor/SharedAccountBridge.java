/*
 * Bridge that returns a new SharedAccountFreezeTransactor as the remote interface for type
 * "user.sharedAccount". It returns null for other types and never creates a RemoteTransactor.
 */
package com.cytavel.userbundle.transactor;

import com.cytavel.transactorlibrary.BaseRemoteBridge;
import com.cytavel.transactorlibrary.HelloBRemoteInterface;
import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.userbundle.remote.sharedaccount.SharedAccountFreezeTransactor;

/**
 * 远程调用Bridge，提供相关远程调用api
 */

public class SharedAccountBridge extends BaseRemoteBridge implements IRemote {

    @Override
    public HelloBRemoteInterface createRemoteInterface(String type) {
        // Because the match uses equalsIgnoreCase, "USER.SHAREDACCOUNT" also matches, and the type
        // is passed through unchanged to the transactor.
        if ("user.sharedAccount".equalsIgnoreCase(type)) {
            return new SharedAccountFreezeTransactor(type);
        }
        return null;
    }

    @Override
    public RemoteTransactor createTransactor(String type) {
        return null;
    }

}
