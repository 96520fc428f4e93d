package com.cytavel.corebundle.net.command.inter;

/**
 * 命令执行结果回调
 *
 * @param <T> 结果类型
 */

public interface ResultCallback<T> extends TaskCommand.CallbackSet {

    /**
     * Called with null when data is not required and the server sent none.
     */
    void handleResult(T result);

}
