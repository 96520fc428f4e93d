package com.cytavel.recommend.utils

import android.app.Application
import com.blankj.utilcode.util.Utils

object AppHolder {
    /**
     * Default comes from Utils.getApp() at first access; initialize replaces it.
     */
    var app: Application = Utils.getApp()

    fun initialize(application: Application) {
        app = application
    }
}
