/*
 * A Room database that stores location count and error records. Its converters write enums as
 * their constant names and lists of locations as JSON. getInstance builds a single instance lazily
 * on the first call and sets appContext before the builder reads it.
 */
package com.cytavel.mapbundle.ubt

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.location.HLLocation

@Database(
    entities = [
        LocationCountEntity::class, LocationErrorEntity::class
    ], version = 1, exportSchema = false
)
@TypeConverters(LocationConsumeDatabase.Converters::class)
abstract class LocationConsumeDatabase : RoomDatabase() {
    class Converters {
        @TypeConverter
        fun fromLocationManagerType(type: LocationManagerType?): String? {
            return type?.name
        }

        @TypeConverter
        fun toLocationManagerType(name: String?): LocationManagerType? {
            return if (name == null) null else LocationManagerType.valueOf(name)
        }

        @TypeConverter
        fun fromLocationConsumeBusLine(busLine: LocationConsumeBusLine?): String? {
            return busLine?.name
        }

        @TypeConverter
        fun toLocationConsumeBusLine(name: String?): LocationConsumeBusLine? {
            // valueOf throws if a stored name no longer matches any constant.
            return if (name == null) null else LocationConsumeBusLine.valueOf(name)
        }

        @TypeConverter
        fun fromLocationConsumeType(type: LocationConsumeType?): String? {
            return type?.name
        }

        @TypeConverter
        fun toLocationConsumeType(name: String?): LocationConsumeType? {
            return if (name == null) null else LocationConsumeType.valueOf(name)
        }

        @TypeConverter
        fun fromHLLocation(locations: List<HLLocation>?): String? {
            return locations?.let { GsonUtils.toJson(it) }
        }

        @TypeConverter
        fun toHLLocation(json: String?): List<HLLocation>? {
            // Gson parses the JSON into an array, which is then copied into a List; a null column
            // stays null.
            return json?.let {
                GsonUtils.fromJson(
                    it,
                    Array<HLLocation>::class.java
                ).toList()
            }
        }
    }

    abstract fun locationCountDao(): LocationCountDao
    abstract fun locationErrorDao(): LocationErrorDao

    companion object {
        /**
         * The lazy builder reads this, so it must be set before the first access to instance; only
         * getInstance sets it.
         */
        lateinit var appContext: Application
        /**
         * Built once, on first access; later calls reuse this database even if they pass a
         * different Application.
         */
        private val instance: LocationConsumeDatabase by lazy {
            Room.databaseBuilder(
                appContext,
                LocationConsumeDatabase::class.java,
                DB_NAME
            ).build()
        }

        private const val DB_NAME = "map-platform-location-consume"

        /**
         * Synchronized together with lazy means that concurrent first calls still build only one
         * database.
         */
        @Synchronized
        fun getInstance(app: Application): LocationConsumeDatabase {
            appContext = app
            return instance
        }
    }
}
