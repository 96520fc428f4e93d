package com.cytavel.imageloader

import android.app.Application

/**
 * Keeps the application for image work that runs without a context of its own (transformations);
 * CacheGlideModule sets it when Glide is built.
 */
class AppContextHolder private constructor() {

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    companion object {
        @JvmStatic
        val instance = AppContextHolder()

        @JvmStatic
        fun application(): Application =
            instance.application ?: throw IllegalStateException("AppContextHolder.init was not called")
    }
}
