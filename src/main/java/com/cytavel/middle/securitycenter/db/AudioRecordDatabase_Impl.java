/*
 * Room database implementation for the single sc_audio_record table holding audio splits and their
 * upload state. createOpenHelper builds a RoomOpenHelper whose delegate creates the schema at
 * version 1, runs registered callbacks on create and open, and after a migration checks the live
 * table against the expected columns and index. createInvalidationTracker names the table so
 * observers learn of writes. clearAllTables empties the table and compacts the file, and
 * audioRecordDao hands out one lazily built DAO.
 */
package com.cytavel.middle.securitycenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioRecordDatabase_Impl extends AudioRecordDatabase {
  // Volatile so the double-checked creation in audioRecordDao publishes the DAO to other threads.
  private volatile AudioRecordDao _audioRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings after the delegate are the identity and legacy hashes RoomOpenHelper
    // compares with the value stored in room_master_table when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Types and NOT NULL flags here must agree with the columns listed in validateMigration,
        // or a migrated database fails that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sc_audio_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `driverOrderGuid` TEXT, `userId` TEXT NOT NULL, `roleType` INTEGER NOT NULL, `orderStatus` INTEGER NOT NULL, `fragmentIndex` INTEGER NOT NULL, `path` TEXT NOT NULL, `recordStartTime` INTEGER NOT NULL, `splitStartTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `ossResult` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL)");
        // Non-unique composite index on userId then orderId; validateMigration expects it under
        // the name index_user_order.
        _db.execSQL("CREATE  INDEX `index_user_order` ON `sc_audio_record` (`userId`, `orderId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash so a later open can tell whether the file's schema still
        // matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e4ab573663d7cb2ff42619cf2838abc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `sc_audio_record`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were added, and is then skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored and the invalidation tracker set up before the
        // callbacks run, so a callback can already use this database.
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
        // Expected shape after a migration: the final integer of each Column is its primary-key
        // position, 1 for id and 0 for all the others, and the boolean is NOT NULL, false only for
        // driverOrderGuid.
        final HashMap<String, TableInfo.Column> _columnsScAudioRecord = new HashMap<String, TableInfo.Column>(13);
        _columnsScAudioRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScAudioRecord.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0));
        _columnsScAudioRecord.put("driverOrderGuid", new TableInfo.Column("driverOrderGuid", "TEXT", false, 0));
        _columnsScAudioRecord.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsScAudioRecord.put("roleType", new TableInfo.Column("roleType", "INTEGER", true, 0));
        _columnsScAudioRecord.put("orderStatus", new TableInfo.Column("orderStatus", "INTEGER", true, 0));
        _columnsScAudioRecord.put("fragmentIndex", new TableInfo.Column("fragmentIndex", "INTEGER", true, 0));
        _columnsScAudioRecord.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsScAudioRecord.put("recordStartTime", new TableInfo.Column("recordStartTime", "INTEGER", true, 0));
        _columnsScAudioRecord.put("splitStartTime", new TableInfo.Column("splitStartTime", "INTEGER", true, 0));
        _columnsScAudioRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsScAudioRecord.put("ossResult", new TableInfo.Column("ossResult", "TEXT", true, 0));
        _columnsScAudioRecord.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScAudioRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScAudioRecord = new HashSet<TableInfo.Index>(1);
        _indicesScAudioRecord.add(new TableInfo.Index("index_user_order", false, Arrays.asList("userId", "orderId")));
        final TableInfo _infoScAudioRecord = new TableInfo("sc_audio_record", _columnsScAudioRecord, _foreignKeysScAudioRecord, _indicesScAudioRecord);
        // Reads the actual table; any difference in columns, types, nullability, keys or index
        // makes the equality fail, and opening stops with an IllegalStateException showing both
        // forms.
        final TableInfo _existingScAudioRecord = TableInfo.read(_db, "sc_audio_record");
        if (! _infoScAudioRecord.equals(_existingScAudioRecord)) {
          throw new IllegalStateException("Migration didn't properly handle sc_audio_record(com.cytavel.middle.securitycenter.db.AudioRecordEntity).\n"
                  + " Expected:\n" + _infoScAudioRecord + "\n"
                  + " Found:\n" + _existingScAudioRecord);
        }
      }
    }, "6e4ab573663d7cb2ff42619cf2838abc", "30050880480143a38468c216905140a3");
    // The helper opens the file named in the configuration, using the configuration's factory for
    // the concrete SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only sc_audio_record is tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sc_audio_record");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sc_audio_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint is forced after the transaction ends, and VACUUM runs only outside a
      // transaction because SQLite rejects it inside one, which is the case when the caller
      // already holds an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AudioRecordDao audioRecordDao() {
    // Fast path without locking once the DAO exists; the second check under the lock stops two
    // threads from building separate DAOs.
    if (_audioRecordDao != null) {
      return _audioRecordDao;
    } else {
      synchronized(this) {
        if(_audioRecordDao == null) {
          _audioRecordDao = new AudioRecordDaoImpl(this);
        }
        return _audioRecordDao;
      }
    }
  }
}
