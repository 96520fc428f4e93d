/*
 * Room data access for LocationCountEntity rows: insert, delete by primary key, count, and read up
 * to n rows with the lowest ids, which LocationConsumeReportJob reads and then deletes.
 */
package com.cytavel.mapbundle.ubt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface LocationCountDao {

    @Insert
    fun insert(vararg locationCounts: LocationCountEntity)

    @Delete
    fun delete(vararg locationCounts: LocationCountEntity)

    @Query("SELECT COUNT(*) FROM LocationCountEntity")
    fun getCount(): Long

    @Transaction
    @Query("SELECT * FROM LocationCountEntity ORDER BY id ASC LIMIT :n")
    fun getFirstN(n: Int): List<LocationCountEntity>

}
