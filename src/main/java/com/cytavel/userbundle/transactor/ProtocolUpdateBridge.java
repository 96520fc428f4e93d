/*
 * Bridge that builds a UserProtocolTransactor as the remote interface for type
 * "user.protocolUpdate". It returns null for every other type and for every transactor request.
 */
package com.cytavel.userbundle.transactor;

import android.os.Bundle;

import com.cytavel.transactorlibrary.BaseRemoteBridge;
import com.cytavel.transactorlibrary.HelloBRemoteInterface;
import com.cytavel.transactorlibrary.RemoteTransactor;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.userbundle.remote.protocol.UserProtocolTransactor;

/**
 * 提供服务协议相关远程调用的实现桥接
 */
@Deprecated
public class ProtocolUpdateBridge extends BaseRemoteBridge implements IRemote {

    @Override
    public <T> T getRemoteInterface(Class<T> clazz, Bundle args) {
        return super.getRemoteInterface(clazz, args);
    }

    @Override
    public HelloBRemoteInterface createRemoteInterface(String type) {
        // Unlike the other bridges, this match is case-sensitive, so "User.ProtocolUpdate" gets
        // null.
        if ("user.protocolUpdate".equals(type)) {
            return new UserProtocolTransactor(type);
        }
        return null;
    }

    @Override
    public RemoteTransactor createTransactor(String type) {
        return null;
    }
}
