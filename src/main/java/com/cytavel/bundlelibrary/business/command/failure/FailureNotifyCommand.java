/*
 * Command that delivers a fixed error code and message to a callback on the main thread.
 */
package com.cytavel.bundlelibrary.business.command.failure;

import android.content.Context;

import com.cytavel.corebundle.net.command.inter.TaskCommand;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;

/**
 * 异常通知任务
 */
public class FailureNotifyCommand extends AbstractIOCommand {

    private int errorCode;
    private String errorMsg;
    private TaskCommand.CallbackSet callback;

    public FailureNotifyCommand(Context context, int errorCode, String errorMsg, TaskCommand.CallbackSet callback) {
        super(context);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Delivery is posted through mainScheduler, and the null and destroy checks run when the
        // post executes, so a callback destroyed in the meantime receives nothing.
        mainScheduler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !callback.isDestroy()) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
