package com.cytavel.recommend.utils

import android.app.Application
import com.blankj.utilcode.util.bf

object AppHolder {
    /**
     * Default comes from bf.a() at first access; initialize replaces it.
     */
    var app: Application = bf.a()

    fun initialize(application: Application) {
        app = application
    }
}
