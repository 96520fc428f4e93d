/*
 * Contract for handing commands or plain Runnables to an executor and withdrawing them again.
 */
package com.cytavel.corebundle.executor;

import com.cytavel.corebundle.net.command.inter.Command;

/**
 * 任务执行接口
 */

public interface TaskExecutor {

    void submit(Command command);

    void submit(Runnable command);

    void remove(Command command);

    void remove(Runnable command);

}
