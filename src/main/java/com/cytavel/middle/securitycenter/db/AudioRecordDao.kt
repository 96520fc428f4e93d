/*
 * Declares operations on audio record rows: lookups, single and batch inserts, an update and
 * deletes.
 */
package com.cytavel.middle.securitycenter.db

import androidx.room.Update

interface AudioRecordDao {
    @Update
    fun updateRecord(audioRecordEntity: AudioRecordEntity)

    fun deleteAll()

    fun getRecordsByPath(filePath: String): List<AudioRecordEntity>

    fun insertRecord(audioRecordEntity: AudioRecordEntity): Long

    fun insertRecords(audioRecordEntities: List<AudioRecordEntity>)

    /**
     * Takes a user id; the repository passes the current account user's id.
     */
    fun getRecordsByPathAndStatus(userId: String, uploadStatus: Int): List<AudioRecordEntity>

    fun deleteByPath(filePath: String)
}
