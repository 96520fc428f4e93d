/*
 * Initialises DBFlow with the generated appUpdate database holder, opening databases at init. It
 * then checks the integrity of the "appUpdate" database and deletes its file when the check fails
 * or throws. Errors along the way are logged or swallowed rather than thrown to the caller.
 */
package com.cytavel.versionupdate.module.downloader.db

import android.content.Context
import android.util.Log

import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.appUpdateGeneratedDatabaseHolder

internal object DBRegisterHelper {
    private const val TAG = "DBHelper"
    fun register(@NotNull context: Context) {
        // applicationContext keeps the config from holding an Activity or other short-lived
        // context.
        val builder = FlowConfig.Builder(context.applicationContext)
                .addDatabaseHolder(appUpdateGeneratedDatabaseHolder::class.java)
                .openDatabasesOnInit(true)
        // An init failure is only logged, and checkDB still runs afterwards.
        try {
            FlowManager.init(builder.build())
        } catch (e: Exception) {
            Log.e(TAG, "db init error", e)
        }
        checkDB(context)
    }

    private fun checkDB(context: Context) {
        try {
            val isOK = FlowManager.isDatabaseIntegrityOk("appUpdate")
            if (!isOK) {
                deleteDB(context)
            }
        } catch (e: Exception) {
            // An exception from the check, such as when FlowManager failed to initialise, is
            // treated the same as a failed integrity check.
            deleteDB(context)
        }
    }

    private fun deleteDB(context: Context) {
        val dbFile = context.getDatabasePath("appUpdate.db")
        if (dbFile != null && dbFile.exists()) {
            // A failed delete is logged and otherwise ignored.
            if (!dbFile.delete()) {
                Log.e(TAG, "delete db failed!")
            }
        }
    }
}
