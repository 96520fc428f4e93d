/*
 * Binds commands to a main-thread scheduler and a CpuThreadPool created anew for each command
 * instance, so pools are not shared.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.impl.CpuThreadPool;
import com.cytavel.corebundle.executor.impl.MainThreadScheduler;

public abstract class AbstractCpuCommand extends AbstractCommand {

    public AbstractCpuCommand(Context context) {
        super(context, new MainThreadScheduler(), new CpuThreadPool());
    }

}
