/*
 * Base for startup work started in order on the launcher's calling thread, with the application
 * available.
 */
package com.cytavel.startup.launcher.taskload;

import android.app.Application;

import com.cytavel.startup.AppContextHolder;

public abstract class HBMainTask {

    protected Application mContext = AppContextHolder.getApplication();

    public abstract void start();
}
