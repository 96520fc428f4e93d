/*
 * Holds one process-wide coroutine scope whose launched work runs on the IO dispatcher.
 */
package com.cytavel.configcenterclient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object AppCoroutineScope {
    val scope = CoroutineScope(Dispatchers.IO)
}
