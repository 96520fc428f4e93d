/*
 * Lets repositories run a suspending block on Dispatchers.IO and get back its result.
 */
package com.cytavel.ads.base.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseRepository {
    suspend fun <R> launchIO(block: suspend CoroutineScope.() -> R): R = withContext(Dispatchers.IO) {
        return@withContext block()
    }
}
