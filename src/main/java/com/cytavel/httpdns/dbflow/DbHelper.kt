/*
 * Installs DbCache as the cache's disk helper, then starts DBFlow with the generated holder so the
 * database opens at once. It then checks the database's integrity. A failed check, or an exception
 * while checking, closes the database and deletes its file.
 */
package com.cytavel.httpdns.dbflow

import android.content.Context
import android.util.Log
import com.cytavel.httpdns.cache.CacheConfig
import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.dnsGeneratedDatabaseHolder

object DbHelper {

    private const val logTag = "DBHelper"
    fun init(@NotNull context: Context) {
        // DbCache reads the database only on its first loadAll, so assigning it before
        // FlowManager.init touches nothing yet.
        CacheConfig.diskHelper = DbCache()

        val builder = FlowConfig.Builder(context.applicationContext)
            .addDatabaseHolder(dnsGeneratedDatabaseHolder::class.java)
            .openDatabasesOnInit(true) // open databases on init
        try {
            // A failed init is only logged. The integrity check below still runs, and its
            // exception leads to deletion.
            FlowManager.init(builder.build())
        } catch (e: Exception) {
            Log.e(logTag, "db init error", e)
        }

        checkDbIsNormal(context)
    }

    private fun checkDbIsNormal(context: Context) {
        try {
            //如果有问题
            if (!FlowManager.isDatabaseIntegrityOk(DbConfig.databaseName)) {
                deleteDataBase(context)
            }
        } catch (e: Exception) {
            deleteDataBase(context)
        }

    }


    private fun deleteDataBase(context: Context) {
        // openDatabasesOnInit opened the database above, so it is closed before the file is deleted.
        try {
            FlowManager.getDatabase(DbConfig::class.java).close()
        } catch (e: Exception) {
            Log.e(logTag, "close db failed", e)
        }
        val dbPath = context.getDatabasePath(DbConfig.databaseName + ".db")
        // A missing file counts as done. Only a delete that returns false is logged.
        if (dbPath != null && dbPath.exists() && !dbPath.delete()) {
            Log.e(logTag, "delete db failed!")
        }
    }
}
