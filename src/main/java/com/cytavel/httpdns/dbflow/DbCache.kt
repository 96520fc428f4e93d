/*
 * Backs the disk cache with the DBFlow table DnsTable, one row per host. The map returned by
 * loadAll is read from the database once, on first access, and skips rows without a host or
 * already expired. saveEntry, removeEntry and clear each queue an asynchronous transaction and
 * return before it runs. They change only the database and never that map, so the map reflects the
 * table as it was at first load.
 */
package com.cytavel.httpdns.dbflow

import com.cytavel.httpdns.cache.CacheEntity
import com.cytavel.httpdns.cache.DiskCacheHelper
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

class DbCache : DiskCacheHelper {


    /**
     * The default lazy delegate is synchronized, so concurrent first calls run the query only
     * once.
     */
    private val diskCacheMap: HashMap<String, CacheEntity> by lazy {
        val result = HashMap<String, CacheEntity>()
        parseDataFromDb(result)
        return@lazy result
    }


    override fun loadAll(): HashMap<String, CacheEntity> {
        return getCacheMap()
    }

    override fun saveEntry(entity: CacheEntity) {
        try {
            FlowManager.getDatabase(DbConfig::class.java)
                .beginTransactionAsync(SaveEntityTransaction(entity))
                .build().execute()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun removeEntry(entity: CacheEntity) {

        try {
            FlowManager.getDatabase(DbConfig::class.java)
                .beginTransactionAsync(DeleteEntityTransaction(entity))
                .build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clear() {
        FlowManager.getDatabase(DbConfig::class.java)
            .beginTransactionAsync(ClearAllTransaction).build().execute()
    }

    private fun parseDataFromDb(result: HashMap<String, CacheEntity>) {
        // This query runs on the calling thread, so the first loadAll blocks on the database.
        val dnsInfoList = Select().from(DnsTable::class.java).queryList()
        if (dnsInfoList != null) {
            for (dnsInfo in dnsInfoList) {
                val host = dnsInfo.host
                if (host != null) {
                    // The rebuilt entity keeps cacheTime at 0, so a later setIpAddress on it sets
                    // expiredTime to the current time.
                    val entity = CacheEntity(host, dnsInfo.ipAddress)
                    entity.expiredTime = dnsInfo.expiredTime
                    entity.isUseExpired = dnsInfo.isUseExpired
                    if (!entity.isExpired) {
                        result[host] = entity
                    }
                }

            }
        }
    }

    private fun getCacheMap(): HashMap<String, CacheEntity> {
        return diskCacheMap
    }

    private class DeleteEntityTransaction(private val entity: CacheEntity) : ITransaction {

        override fun execute(databaseWrapper: DatabaseWrapper) {
            try {
                val info = SQLite.select().from(DnsTable::class.java).where(
                    DnsColumns.hostColumn.eq(entity.host)
                ).querySingle()
                // If no row exists for the host, the table is left unchanged.
                info?.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private object ClearAllTransaction : ITransaction {

        override fun execute(databaseWrapper: DatabaseWrapper) {

            try {
                SQLite.delete().from(DnsTable::class.java).execute()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Upserts by host: an existing row is updated in place, otherwise a new row is built from the
     * entity.
     */
    private class SaveEntityTransaction(private val saveEntity: CacheEntity) : ITransaction {

        override fun execute(databaseWrapper: DatabaseWrapper) {

            try {
                var dbInfo = SQLite.select().from(DnsTable::class.java).where(
                    DnsColumns.hostColumn.eq(saveEntity.host)
                ).querySingle()
                if (dbInfo != null) {
                    dbInfo.expiredTime = saveEntity.expiredTime
                    dbInfo.isUseExpired = saveEntity.isUseExpired
                    dbInfo.ipAddress = saveEntity.getIpAddress()
                    // formattedExpiredTime is computed only when the row is constructed, so it
                    // must be refreshed here after expiredTime changes.
                    dbInfo.formatExpiredTime()
                } else {
                    dbInfo = DnsTable(saveEntity)
                }

                // DBFlow's save inserts or updates depending on whether the primary key already
                // exists.
                dbInfo.save()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
