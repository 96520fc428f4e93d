package com.cytavel.middleware.tablibrary.listener

import android.content.Context

/** Tells a tab which display mode (TabItem2.NORMAL_MODE or CURRENT_MODE) to use. */
interface TabConfig {
    fun getMode(context: Context): Int
}
