package com.cytavel.bundlelibrary.business.command.callback;

import com.cytavel.corebundle.net.command.inter.FailureCallback2;
import com.cytavel.corebundle.net.command.inter.TaskCommand;

/**
 * 业务执行回调
 *
 * @see LoginCallback
 * @see TaskCommand
 * @see com.cytavel.corebundle.net.command.inter.TaskCommand.CallbackSet
 */
public interface BusinessCallback extends LoginCallback, TaskCommand {

    /**
     * 完整的Presenter回调接口，包含自动登录处理
     */
    interface FullCallback extends LoginCallback.LoginErrorListener, TaskCommand.CallbackSet, FailureCallback2 {

    }
}
