/*
 * Holds the Room database for CacheEntity rows. All callers share one lazily built instance
 * through getDatabase.
 */
package com.cytavel.component.cache.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.cytavel.component.cache.db.converter.ContentModelConverter
import com.cytavel.component.cache.db.converter.StringListConverter
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheEntity

@Database(entities = [CacheEntity::class], version = 1, exportSchema = true)
@TypeConverters(ContentModelConverter::class, StringListConverter::class)
abstract class CacheDatabase : RoomDatabase() {
	abstract fun cacheDao(): CacheDao

	companion object {
		@Volatile private var INSTANCE: CacheDatabase? = null

		fun getDatabase(context: Context): CacheDatabase {
			// Fast path: once built, the instance is returned without locking.
			val tempInstance = INSTANCE
			if (tempInstance != null) {
				return tempInstance
			}
			synchronized(this) {
				// A second check inside the lock stops two threads that both saw null from each
				// building a database.
				val tempInstance2 = INSTANCE
				if (tempInstance2 != null) {
					return tempInstance2
				}
				return buildDatabase(context).also {
					INSTANCE = it
				}
			}
		}

		private fun buildDatabase(context: Context): CacheDatabase {
			// Passing applicationContext means the singleton never holds an Activity context.
			// allowMainThreadQueries lets DAO calls run on the main thread.
			return Room.databaseBuilder(
				context.applicationContext,
				CacheDatabase::class.java,
				"CacheRoom.db"
			).allowMainThreadQueries().build()
		}

	}

}
