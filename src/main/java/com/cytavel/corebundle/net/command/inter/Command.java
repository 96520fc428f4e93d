package com.cytavel.corebundle.net.command.inter;

/**
 * 执行命令
 */

public interface Command extends Runnable {

    /**
     * 执行命令，通过线程池执行具体任务
     */
    void execute();

    /**
     * 取消命令
     */
    void cancel();

}
