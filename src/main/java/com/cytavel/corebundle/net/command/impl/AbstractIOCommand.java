/*
 * Binds commands to a main-thread scheduler and the one shared IoThreadPool, so all IO commands
 * compete for the same threads.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.impl.IoThreadPool;
import com.cytavel.corebundle.executor.impl.MainThreadScheduler;

public abstract class AbstractIOCommand extends AbstractCommand {

    public AbstractIOCommand(Context context) {
        super(context, new MainThreadScheduler(), IoThreadPool.getInstance());
    }

}
