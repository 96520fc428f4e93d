/*
 * Room database that exposes three DAOs, for modules, configuration items and the A/B tweak cache,
 * through abstract accessors that Room implements.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.RoomDatabase
import com.cytavel.configcenterclient.abtest.cache.AbTestCacheDao

abstract class ConfigCenterDatabase : RoomDatabase(){
    abstract fun moduleDao(): ModuleDao
    abstract fun configItemDao(): ConfigItemDao
    abstract fun abTestCacheDao(): AbTestCacheDao
}
