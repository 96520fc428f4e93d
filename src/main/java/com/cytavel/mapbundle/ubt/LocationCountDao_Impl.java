/*
 * Inserts, deletes, pages through and counts rows of location_count_records as LocationCountEntity
 * objects. Writes go through an insertion adapter and a deletion adapter, both built once in the
 * constructor, and each write call runs inside its own transaction on the shared database. Reads
 * take a pooled RoomSQLiteQuery, map each cursor row to an entity, then close the cursor and
 * release the statement. One Converters instance turns business line, location type and manager
 * type into text when writing and back when reading.
 */
package com.cytavel.mapbundle.ubt;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LocationCountDao_Impl implements LocationCountDao {
  /**
   * The database instance passed in by LocationConsumeDatabase_Impl. Every statement and
   * transaction runs through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocationCountEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationCountEntity;

  /**
   * A single converter instance is shared by bind and getFirstN, so writes and reads use the same
   * conversions.
   */
  private final LocationConsumeDatabase.Converters __converters = new LocationConsumeDatabase.Converters();

  public LocationCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationCountEntity = new EntityInsertionAdapter<LocationCountEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // For example, if ids up to 5 have ever been used, the new row gets 6. A nonzero id is
        // inserted as given, and under OR ABORT an existing id makes the statement fail.
        return "INSERT OR ABORT INTO `location_count_records`(`id`,`business_line`,`business_scene`,`page_id`,`count`,`start_timestamp`,`end_timestamp`,`location_type`,`location_manager_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationCountEntity value) {
        // Placeholder numbers follow the column list in createQuery, from 1 for id to 9 for
        // location_manager_type.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The converter may return null. Null is then bound, the NOT NULL constraint rejects it,
        // and the insert throws.
        _tmp = __converters.fromLocationConsumeBusLine(value.getBusinessLine());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getBusinessScene() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBusinessScene());
        }
        if (value.getPageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageId());
        }
        stmt.bindDouble(5, value.getCount());
        stmt.bindLong(6, value.getStartTimestamp());
        stmt.bindLong(7, value.getEndTimestamp());
        final String _tmp_1;
        _tmp_1 = __converters.fromLocationConsumeType(value.getLocationType());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.fromLocationManagerType(value.getLocationManagerType());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
      }
    };
    // Rows are matched on id alone, so the other fields of the passed entity are ignored. An id
    // that is not in the table deletes nothing.
    this.__deletionAdapterOfLocationCountEntity = new EntityDeletionOrUpdateAdapter<LocationCountEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_count_records` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationCountEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(LocationCountEntity... entity) {
    // This blocking call is refused when the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All entities passed in one call go into a single transaction. If any row fails, none of the
    // rows from that call are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationCountEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocationCountEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once for each entity, all inside this transaction.
      __deletionAdapterOfLocationCountEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationCountEntity> getFirstN(int first_n) {
    // Rows come back in ascending id order, which means oldest first. first_n is bound as the
    // LIMIT: 3 returns at most three rows, 0 returns an empty list, and in SQLite a negative limit
    // returns every row.
    final String _sql = "SELECT * FROM location_count_records ORDER BY id LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first_n);
    __db.assertNotSuspendingTransaction();
    // The cursor is not wrapped for cancellation and is read in full before the method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column index is looked up by name once, before the loop, so mapping does not depend
      // on the column order of SELECT *. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBusinessLine = CursorUtil.getColumnIndexOrThrow(_cursor, "business_line");
      final int _cursorIndexOfBusinessScene = CursorUtil.getColumnIndexOrThrow(_cursor, "business_scene");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfLocationManagerType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_manager_type");
      // The list is sized by the cursor's row count so it does not need to grow while filling.
      final List<LocationCountEntity> _result = new ArrayList<LocationCountEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationCountEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final LocationConsumeBusLine _tmpBusinessLine;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBusinessLine);
        // The stored text goes back through the converter that matches the one used in bind.
        _tmpBusinessLine = __converters.toLocationConsumeBusLine(_tmp);
        final String _tmpBusinessScene;
        _tmpBusinessScene = _cursor.getString(_cursorIndexOfBusinessScene);
        final String _tmpPageId;
        _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        final double _tmpCount;
        _tmpCount = _cursor.getDouble(_cursorIndexOfCount);
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
        final LocationConsumeType _tmpLocationType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLocationType);
        _tmpLocationType = __converters.toLocationConsumeType(_tmp_1);
        final LocationManagerType _tmpLocationManagerType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocationManagerType);
        _tmpLocationManagerType = __converters.toLocationManagerType(_tmp_2);
        _item = new LocationCountEntity(_tmpId,_tmpBusinessLine,_tmpBusinessScene,_tmpPageId,_tmpCount,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocationType,_tmpLocationManagerType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws. Releasing
      // returns the RoomSQLiteQuery to the pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM location_count_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      // COUNT(*) always yields one row. The fallback to 0 only covers a cursor that is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
