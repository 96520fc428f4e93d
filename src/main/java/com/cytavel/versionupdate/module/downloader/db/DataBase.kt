/*
 * Implements IDownloadDb on top of the DBFlow AppUpdateTable. Both save methods upsert by cacheId
 * inside an asynchronous transaction: they look up the row and copy every field onto it before
 * update, or build a new row and save it. getFromDB reads the whole table on the calling thread
 * and rebuilds a map keyed by cacheId. Saves are queued rather than written before they return, so
 * a getFromDB made right after a save may not see the new values.
 */
package com.cytavel.versionupdate.module.downloader.db

import com.cytavel.versionupdate.module.downloader.plug.DownloadConfig
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.module.downloader.plug.IDownloadDb
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select

import io.reactivex.Observable

class DataBase : IDownloadDb {
    /**
     * A null entity does nothing.
     */
    override fun saveToDb(entity: DownloadModel?) {
        entity?.let {
            try {
                // execute() queues the transaction and returns at once. Exceptions raised while
                // building or queuing it are printed and swallowed.
                FlowManager.getDatabase(AppUpdateDataBase::class.java)
                        .beginTransactionAsync { databaseWrapper ->
                            try {
                                // querySingle returns null when no row has this cacheId, which
                                // selects the insert branch.
                                val appUpdate = SQLite.select()
                                        .from(AppUpdateTable::class.java)
                                        .where(AppUpdateTable_Table.cacheId.eq(
                                                entity.cacheId))
                                        .querySingle() as AppUpdateTable?
                                if (appUpdate != null) {
                                    // Matches the key already used in the lookup; the other five
                                    // fields are overwritten from the model.
                                    appUpdate.cacheId = entity.cacheId
                                    appUpdate.state = entity.state
                                    appUpdate.totalLength = entity.totalLength
                                    appUpdate.downloadLength = entity.downloadLength
                                    appUpdate.progress = entity.progress
                                    appUpdate.downloadUrl = entity.downloadUrl
                                    // update() writes the row identified by its primary key,
                                    // cacheId.
                                    appUpdate.update()
                                } else {
                                    val appUpdateTable = AppUpdateTable()
                                    appUpdateTable.cacheId = entity.cacheId
                                    appUpdateTable.downloadUrl = entity.downloadUrl
                                    appUpdateTable.progress = entity.progress
                                    appUpdateTable.state = entity.state
                                    appUpdateTable.totalLength = entity.totalLength
                                    appUpdateTable.downloadLength = entity.downloadLength
                                    // Reached only when no row with this cacheId was found, so
                                    // this inserts a new row.
                                    appUpdateTable.save()
                                }
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }.build().execute()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With no scheduler, Observable.just emits the map once on the subscribing thread. The success
     * lambda builds and queues one transaction for all entries, and errors go to printStackTrace.
     */
    override fun saveToDb(models: HashMap<String, DownloadModel>) {
        Observable.just(models)
                .subscribe({
                    val databaseWrapper = FlowManager.getDatabase(
                            AppUpdateDataBase::class.java)
                            .beginTransactionAsync {
                                // All entries are upserted inside one transaction. An exception on
                                // one entry is printed, and the loop moves on to the next.
                                models.entries.forEach {
                                    // The map key is not used; the cacheId stored is the one in
                                    // the model value.
                                    val entity = it.value
                                    try {
                                        val appUpdate = SQLite.select()
                                                .from(AppUpdateTable::class.java)
                                                .where(AppUpdateTable_Table.cacheId.eq(
                                                        entity.cacheId))
                                                .querySingle() as AppUpdateTable?
                                        if (appUpdate != null) {
                                            appUpdate.cacheId = entity.cacheId
                                            appUpdate.state = entity.state
                                            appUpdate.totalLength = entity.totalLength
                                            appUpdate.downloadLength = entity.downloadLength
                                            appUpdate.progress = entity.progress
                                            appUpdate.downloadUrl = entity.downloadUrl
                                            appUpdate.update()
                                        } else {
                                            val appUpdateTable = AppUpdateTable()
                                            appUpdateTable.cacheId = entity.cacheId
                                            appUpdateTable.downloadUrl = entity.downloadUrl
                                            appUpdateTable.progress = entity.progress
                                            appUpdateTable.state = entity.state
                                            appUpdateTable.totalLength = entity.totalLength
                                            appUpdateTable.downloadLength = entity.downloadLength
                                            appUpdateTable.save()
                                        }
                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                    }
                                }
                            }
                    // Queues the transaction, so subscribe returns before any row has been
                    // written.
                    databaseWrapper.build().execute()
                }, {
            it.printStackTrace()
        })
    }

    /**
     * Reads every row synchronously on the calling thread; the config argument does not affect the
     * query.
     */
    override fun getFromDB(config: DownloadConfig): HashMap<String, DownloadModel> {
        val querylist = Select().from(AppUpdateTable::class.java).queryList()
        val models = HashMap<String, DownloadModel>()
        // An empty table yields an empty map.
        querylist?.forEach {
            // cacheId is the table's primary key, so each row fills its own map slot without
            // overwriting another.
            models[it.cacheId] = DownloadModel().apply {
                cacheId = it.cacheId
                totalLength = it.totalLength
                downloadLength = it.downloadLength
                progress = it.progress
                downloadUrl = it.downloadUrl
                state = it.state
            }
        }
        return models
    }
}
