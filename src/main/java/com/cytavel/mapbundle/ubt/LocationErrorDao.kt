/*
 * Room data access for LocationErrorEntity rows with the same shape as the count DAO: insert,
 * delete by primary key, count, and getFirstN returning up to n rows in ascending id order.
 */
package com.cytavel.mapbundle.ubt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface LocationErrorDao {

    @Insert
    fun insert(vararg locationErrors: LocationErrorEntity)

    @Delete
    fun delete(vararg locationErrors: LocationErrorEntity)

    @Query("SELECT COUNT(*) FROM LocationErrorEntity")
    fun getCount(): Long

    @Transaction
    @Query("SELECT * FROM LocationErrorEntity ORDER BY id ASC LIMIT :n")
    fun getFirstN(n: Int): List<LocationErrorEntity>

}
