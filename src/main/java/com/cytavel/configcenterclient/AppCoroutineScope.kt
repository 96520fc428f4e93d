package com.cytavel.configcenterclient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.bg

object AppCoroutineScope {
    /**
     * One scope shared by the whole process; nothing here cancels it.
     */
    val scope = CoroutineScope(bg.h())
}
