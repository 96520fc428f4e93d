package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

/**
 * <p>Title: Transactor</p>
 * <p>Description: 跨模块事务，执行后通过 {@link IRemoteTransactor.IResponse} 返回结果</p>
 */
public interface Transactor {

    /**
     * 执行事务
     *
     * @param context  上下文
     * @param bundle   事务参数
     * @param response 结果回调
     */
    void execute(Context context, Bundle bundle, IRemoteTransactor.IResponse response);
}
