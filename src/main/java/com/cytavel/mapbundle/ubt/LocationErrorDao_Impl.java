/*
 * Inserts, deletes, pages through and counts rows of location_error_records as LocationErrorEntity
 * objects. The constructor builds the insertion and deletion adapters once, and insert and delete
 * each run them inside a transaction on the shared database. getFirstN and getCount take a pooled
 * RoomSQLiteQuery, read the cursor, and always close the cursor and release the statement. One
 * Converters instance turns the enum-like fields and the list of last locations into text when
 * writing and back when reading.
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

import com.cytavel.map.location.HLLocation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LocationErrorDao_Impl implements LocationErrorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocationErrorEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationErrorEntity;

  /**
   * A single converter instance is shared by bind and getFirstN, so the last_locations text is
   * written and parsed by one matching pair of methods.
   */
  private final LocationConsumeDatabase.Converters __converters = new LocationConsumeDatabase.Converters();

  public LocationErrorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationErrorEntity = new EntityInsertionAdapter<LocationErrorEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns a fresh AUTOINCREMENT id.
        // A nonzero id is used as given, and under OR ABORT a duplicate id makes the statement
        // fail.
        return "INSERT OR ABORT INTO `location_error_records`(`id`,`business_line`,`business_scene`,`page_id`,`error_code`,`last_locations`,`location_type`,`location_manager_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationErrorEntity value) {
        // Placeholders 1 to 8 follow the column list in createQuery, from id to
        // location_manager_type.
        stmt.bindLong(1, value.getId());
        final String _tmp;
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
        // The error code is stored as given. If it is null, the bound null fails the NOT NULL
        // constraint on error_code and the insert throws.
        if (value.getErrorCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getErrorCode());
        }
        final String _tmp_1;
        // The whole list of HLLocation values is turned into one text value in last_locations.
        // getFirstN reverses this with toHLLocation.
        _tmp_1 = __converters.fromHLLocation(value.getLastLocations());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.fromLocationConsumeType(value.getLocationType());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.fromLocationManagerType(value.getLocationManagerType());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
      }
    };
    // Rows are matched by id alone, so the other fields of the passed entity are ignored. An id
    // that is not present deletes nothing.
    this.__deletionAdapterOfLocationErrorEntity = new EntityDeletionOrUpdateAdapter<LocationErrorEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_error_records` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationErrorEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(LocationErrorEntity... entity) {
    // This blocking call is refused when the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All entities passed in one call are inserted in one transaction. If any row fails, the whole
    // batch is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationErrorEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocationErrorEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once for each entity, all inside this transaction.
      __deletionAdapterOfLocationErrorEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationErrorEntity> getFirstN(int first_n) {
    // Rows come back in ascending id order. For example, first_n = 2 returns the two lowest
    // remaining ids, 0 returns an empty list, and in SQLite a negative limit returns every row.
    final String _sql = "SELECT * FROM location_error_records ORDER BY id LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first_n);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBusinessLine = CursorUtil.getColumnIndexOrThrow(_cursor, "business_line");
      final int _cursorIndexOfBusinessScene = CursorUtil.getColumnIndexOrThrow(_cursor, "business_scene");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      // Each column index is looked up by name once, so the mapping does not depend on the SELECT
      // * order. A missing column throws before the loop starts.
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfLastLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "last_locations");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfLocationManagerType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_manager_type");
      // The list is sized by the cursor's row count so it does not grow while filling.
      final List<LocationErrorEntity> _result = new ArrayList<LocationErrorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationErrorEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final LocationConsumeBusLine _tmpBusinessLine;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBusinessLine);
        _tmpBusinessLine = __converters.toLocationConsumeBusLine(_tmp);
        final String _tmpBusinessScene;
        _tmpBusinessScene = _cursor.getString(_cursorIndexOfBusinessScene);
        final String _tmpPageId;
        _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        final String _tmpErrorCode;
        _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
        final List<HLLocation> _tmpLastLocations;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLastLocations);
        // The stored text is parsed back into a list of locations by the converter matching the
        // one used in bind.
        _tmpLastLocations = __converters.toHLLocation(_tmp_1);
        final LocationConsumeType _tmpLocationType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocationType);
        _tmpLocationType = __converters.toLocationConsumeType(_tmp_2);
        final LocationManagerType _tmpLocationManagerType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLocationManagerType);
        _tmpLocationManagerType = __converters.toLocationManagerType(_tmp_3);
        _item = new LocationErrorEntity(_tmpId,_tmpBusinessLine,_tmpBusinessScene,_tmpPageId,_tmpErrorCode,_tmpLastLocations,_tmpLocationType,_tmpLocationManagerType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when a converter throws during
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM location_error_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      // COUNT(*) always yields exactly one row. The fallback to 0 only covers an empty cursor.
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
