/*
 * Holds a process-wide Application; call init first, because requireApplication throws until the
 * lateinit field is set.
 */
package com.cytavel.userbundle.utils

import android.app.Application

/**
 * 持有 Application 实例，使用前需先调用 init。
 */
object AppHolder {
    lateinit var application: Application

    fun init(application: Application) { this.application = application }

    fun requireApplication(): Application = application

    fun isInitialized(): Boolean = ::application.isInitialized
}
