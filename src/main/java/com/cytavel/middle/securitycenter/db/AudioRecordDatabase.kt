/*
 * Room database that exposes the audio record DAO; callers get an instance from the companion's
 * build, which opens the fixed database name.
 */
package com.cytavel.middle.securitycenter.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AudioRecordDatabase : RoomDatabase() {

    abstract fun audioRecordDao(): AudioRecordDao

    companion object Factory {

        private const val DB_NAME = "sc_audio_db"

        /**
         * Each call builds a new database instance, and nothing here caches it.
         */
        fun build(context: Context): AudioRecordDatabase {
            val builder = Room.databaseBuilder(
                context, AudioRecordDatabase::class.java, DB_NAME
            ).build()
            return builder
        }


    }
}
