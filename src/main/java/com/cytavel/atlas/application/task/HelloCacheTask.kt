/*
 * Initializes HelloCache on a main-thread task with a config whose version is 30 shl 20, which
 * evaluates to 31457280.
 */
package com.cytavel.atlas.application.task

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.startup.task.MainTask

class HelloCacheTask: MainTask() {

    override fun run() {
        val cacheConfig = HelloCacheConfig.Builder()
            .withVersion(30 shl 20)
            .build()
        HelloCache.init(mContext, cacheConfig)
    }

}
