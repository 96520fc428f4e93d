package com.cytavel.bundlelibrary.business.command.callback;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.FailureCallback2;

/**
 * 需要登录的命令
 *
 * 用户已登录时，将用户信息传入命令执行方法
 * @see Command
 *
 */
public interface LoginCallback extends Command {

    /**
     * 命令任务执行，具有用户信息
     *
     * @param userInfo [登录用户信息]
     */
    void onUserInfo(UserInfo userInfo);

    /**
     * 登录自动处理接口
     *
     * @see FailureCallback2
     */
    interface LoginErrorListener extends FailureCallback2 {

        /**
         * 未登录异常
         */
        void notLoginOrTokenInvalidError();

    }

}
