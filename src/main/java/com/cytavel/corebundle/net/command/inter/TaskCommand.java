package com.cytavel.corebundle.net.command.inter;

/**
 * 将任务在IO或Cpu（最终交由TaskExecutor执行）线程中执行的命令实例
 */

public interface TaskCommand extends Command {

    /**
     * 回调集合，如果当前回调是销毁状态，不再执行回调结果
     */
    interface CallbackSet extends FailureCallback, CancelCallback, DestroyCheck {

    }

}
