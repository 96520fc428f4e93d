/*
 * Creates and opens the SQLite file that holds two record tables, location_count_records and
 * location_error_records, and hands out one data-access object for each table. createOpenHelper
 * wraps a RoomOpenHelper delegate. The delegate creates the tables on first open and drops them on
 * destructive migration. After a migration it compares the live schema with the expected one,
 * table by table. createInvalidationTracker registers both tables so that observers are told of
 * changes, and clearAllTables empties both tables in one transaction. The two DAO getters each
 * build their DAO lazily, once, bound to this database.
 */
package com.cytavel.mapbundle.ubt;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class LocationConsumeDatabase_Impl extends LocationConsumeDatabase {
  /**
   * Set lazily by locationCountDao(). It is volatile so that the unsynchronized first read in the
   * double-checked locking sees a fully built instance.
   */
  private volatile LocationCountDao _locationCountDao;

  private volatile LocationErrorDao _locationErrorDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 1. RoomOpenHelper calls createAllTables for a new file
    // and validateMigration after migrations. It compares the first hash string passed after the
    // delegate with the row that createAllTables stores in room_master_table, so that a schema
    // mismatch is detected when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column order matches the bind order in LocationCountDao_Impl. AUTOINCREMENT stops
        // SQLite from reusing the ids of deleted rows. Every other column is NOT NULL, so a null
        // value bound by a DAO makes the insert fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_count_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `business_line` TEXT NOT NULL, `business_scene` TEXT NOT NULL, `page_id` TEXT NOT NULL, `count` REAL NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `location_type` TEXT NOT NULL, `location_manager_type` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_error_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `business_line` TEXT NOT NULL, `business_scene` TEXT NOT NULL, `page_id` TEXT NOT NULL, `error_code` TEXT NOT NULL, `last_locations` TEXT NOT NULL, `location_type` TEXT NOT NULL, `location_manager_type` TEXT NOT NULL)");
        // The single row with fixed id 42 stores the schema identity hash that is read back on
        // later opens. INSERT OR REPLACE keeps that row unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4bd15918b204a3283618c265fabe7e4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. room_master_table is kept and is rewritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `location_count_records`");
        _db.execSQL("DROP TABLE IF EXISTS `location_error_records`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks from the builder configuration and may be null when none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open handle is stored first, then the invalidation tracker is set up on that same
        // connection. User callbacks run last, so they already see change tracking in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema of location_count_records. Capacity 9 matches its nine columns. The
        // boolean marks NOT NULL, and the last argument is the primary-key position: 1 for id and
        // 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsLocationCountRecords = new HashMap<String, TableInfo.Column>(9);
        _columnsLocationCountRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationCountRecords.put("business_line", new TableInfo.Column("business_line", "TEXT", true, 0));
        _columnsLocationCountRecords.put("business_scene", new TableInfo.Column("business_scene", "TEXT", true, 0));
        _columnsLocationCountRecords.put("page_id", new TableInfo.Column("page_id", "TEXT", true, 0));
        _columnsLocationCountRecords.put("count", new TableInfo.Column("count", "REAL", true, 0));
        _columnsLocationCountRecords.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0));
        _columnsLocationCountRecords.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", true, 0));
        _columnsLocationCountRecords.put("location_type", new TableInfo.Column("location_type", "TEXT", true, 0));
        _columnsLocationCountRecords.put("location_manager_type", new TableInfo.Column("location_manager_type", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationCountRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationCountRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationCountRecords = new TableInfo("location_count_records", _columnsLocationCountRecords, _foreignKeysLocationCountRecords, _indicesLocationCountRecords);
        // TableInfo.read inspects the real table. Any difference in columns, types, nullability,
        // key position, foreign keys or indices makes equals fail, and the exception stops the
        // open instead of letting the code run on a mismatched table.
        final TableInfo _existingLocationCountRecords = TableInfo.read(_db, "location_count_records");
        if (! _infoLocationCountRecords.equals(_existingLocationCountRecords)) {
          throw new IllegalStateException("Migration didn't properly handle location_count_records(com.cytavel.mapbundle.ubt.LocationCountEntity).\n"
                  + " Expected:\n" + _infoLocationCountRecords + "\n"
                  + " Found:\n" + _existingLocationCountRecords);
        }
        // Runs the same check for location_error_records, which has eight columns.
        final HashMap<String, TableInfo.Column> _columnsLocationErrorRecords = new HashMap<String, TableInfo.Column>(8);
        _columnsLocationErrorRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationErrorRecords.put("business_line", new TableInfo.Column("business_line", "TEXT", true, 0));
        _columnsLocationErrorRecords.put("business_scene", new TableInfo.Column("business_scene", "TEXT", true, 0));
        _columnsLocationErrorRecords.put("page_id", new TableInfo.Column("page_id", "TEXT", true, 0));
        _columnsLocationErrorRecords.put("error_code", new TableInfo.Column("error_code", "TEXT", true, 0));
        _columnsLocationErrorRecords.put("last_locations", new TableInfo.Column("last_locations", "TEXT", true, 0));
        _columnsLocationErrorRecords.put("location_type", new TableInfo.Column("location_type", "TEXT", true, 0));
        _columnsLocationErrorRecords.put("location_manager_type", new TableInfo.Column("location_manager_type", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationErrorRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationErrorRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationErrorRecords = new TableInfo("location_error_records", _columnsLocationErrorRecords, _foreignKeysLocationErrorRecords, _indicesLocationErrorRecords);
        final TableInfo _existingLocationErrorRecords = TableInfo.read(_db, "location_error_records");
        if (! _infoLocationErrorRecords.equals(_existingLocationErrorRecords)) {
          throw new IllegalStateException("Migration didn't properly handle location_error_records(com.cytavel.mapbundle.ubt.LocationErrorEntity).\n"
                  + " Expected:\n" + _infoLocationErrorRecords + "\n"
                  + " Found:\n" + _existingLocationErrorRecords);
        }
      }
    }, "e4bd15918b204a3283618c265fabe7e4", "df443186000212885532e4d236fd16f1");
    // The file name comes from the configuration. With a null name SupportSQLiteOpenHelper opens
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty and only the two
    // named tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location_count_records","location_error_records");
  }

  @Override
  public void clearAllTables() {
    // Calls from the main thread are rejected because the deletes, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETE statements commit together. If either one throws, endTransaction rolls back
      // and neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `location_count_records`");
      _db.execSQL("DELETE FROM `location_error_records`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, after the transaction has ended. A FULL checkpoint writes the
      // write-ahead log back into the main file. VACUUM cannot run inside a transaction, so it is
      // skipped while the caller still holds an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocationCountDao locationCountDao() {
    // Double-checked locking. The fast path avoids taking the lock once the DAO exists, and the
    // second null check inside the lock stops two threads from each building a DAO.
    if (_locationCountDao != null) {
      return _locationCountDao;
    } else {
      synchronized(this) {
        if(_locationCountDao == null) {
          _locationCountDao = new LocationCountDao_Impl(this);
        }
        return _locationCountDao;
      }
    }
  }

  @Override
  public LocationErrorDao locationErrorDao() {
    // Uses the same single-instance pattern for the error DAO, locking on this same database
    // object.
    if (_locationErrorDao != null) {
      return _locationErrorDao;
    } else {
      synchronized(this) {
        if(_locationErrorDao == null) {
          _locationErrorDao = new LocationErrorDao_Impl(this);
        }
        return _locationErrorDao;
      }
    }
  }
}
