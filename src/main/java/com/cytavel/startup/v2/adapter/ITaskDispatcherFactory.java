/*
 * Declares a factory that builds an AppContextHolder from an Application and an async flag.
 */
package com.cytavel.startup.v2.adapter;

import android.app.Application;

import com.cytavel.startup.AppContextHolder;

public interface ITaskDispatcherFactory {

    AppContextHolder createInstance(Application application, boolean async);
}
