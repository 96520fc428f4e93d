package com.cytavel.middle.securitycenter.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** Room DAO of sc_audio_record (the recording splits to upload), in the form Room writes. */
@SuppressWarnings("unchecked")
public final class AudioRecordDaoImpl implements AudioRecordDao {
  private static final String COLUMNS = "`id`,`orderId`,`driverOrderGuid`,`userId`,`roleType`,`orderStatus`,"
      + "`fragmentIndex`,`path`,`recordStartTime`,`splitStartTime`,`duration`,`ossResult`,`uploadStatus`";

  private final RoomDatabase __db;
  private final EntityInsertionAdapter<AudioRecordEntity> __insertion;
  private final EntityDeletionOrUpdateAdapter<AudioRecordEntity> __update;
  private final SharedSQLiteStatement __deleteAll;
  private final SharedSQLiteStatement __deleteByPath;

  public AudioRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertion = new EntityInsertionAdapter<AudioRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite gives the row the next id.
        return "INSERT OR REPLACE INTO `sc_audio_record` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
        bindAll(stmt, value);
      }
    };
    this.__update = new EntityDeletionOrUpdateAdapter<AudioRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sc_audio_record` SET `id` = ?,`orderId` = ?,`driverOrderGuid` = ?,`userId` = ?,"
            + "`roleType` = ?,`orderStatus` = ?,`fragmentIndex` = ?,`path` = ?,`recordStartTime` = ?,"
            + "`splitStartTime` = ?,`duration` = ?,`ossResult` = ?,`uploadStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
        bindAll(stmt, value);
        stmt.bindLong(14, value.getId());
      }
    };
    this.__deleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM sc_audio_record";
      }
    };
    this.__deleteByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM sc_audio_record WHERE path = ?";
      }
    };
  }

  private static void bindAll(SupportSQLiteStatement stmt, AudioRecordEntity value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getOrderId());
    if (value.getDriverOrderGuid() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getDriverOrderGuid());
    }
    stmt.bindString(4, value.getUserId());
    stmt.bindLong(5, value.getRoleType());
    stmt.bindLong(6, value.getOrderStatus());
    stmt.bindLong(7, value.getFragmentIndex());
    stmt.bindString(8, value.getPath());
    stmt.bindLong(9, value.getRecordStartTime());
    stmt.bindLong(10, value.getSplitStartTime());
    stmt.bindLong(11, value.getDuration());
    stmt.bindString(12, value.getOssResult());
    stmt.bindLong(13, value.getUploadStatus());
  }

  @Override
  public void updateRecord(AudioRecordEntity audioRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __update.handle(audioRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAll.release(_stmt);
    }
  }

  @Override
  public List<AudioRecordEntity> getRecordsByPath(String filePath) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sc_audio_record WHERE path = ?", 1);
    _statement.bindString(1, filePath);
    return query(_statement);
  }

  @Override
  public long insertRecord(AudioRecordEntity audioRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertion.insertAndReturnId(audioRecordEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecords(List<AudioRecordEntity> audioRecordEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertion.insert(audioRecordEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AudioRecordEntity> getRecordsByPathAndStatus(String userId, int uploadStatus) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM sc_audio_record WHERE userId = ? AND uploadStatus = ?", 2);
    _statement.bindString(1, userId);
    _statement.bindLong(2, uploadStatus);
    return query(_statement);
  }

  @Override
  public void deleteByPath(String filePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByPath.acquire();
    _stmt.bindString(1, filePath);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByPath.release(_stmt);
    }
  }

  private List<AudioRecordEntity> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor c = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioRecordEntity> result = new ArrayList<>(c.getCount());
      while (c.moveToNext()) {
        result.add(new AudioRecordEntity(
            c.getLong(c.getColumnIndexOrThrow("id")),
            c.getString(c.getColumnIndexOrThrow("orderId")),
            c.getString(c.getColumnIndexOrThrow("driverOrderGuid")),
            c.getString(c.getColumnIndexOrThrow("userId")),
            c.getInt(c.getColumnIndexOrThrow("roleType")),
            c.getInt(c.getColumnIndexOrThrow("orderStatus")),
            c.getInt(c.getColumnIndexOrThrow("fragmentIndex")),
            c.getString(c.getColumnIndexOrThrow("path")),
            c.getLong(c.getColumnIndexOrThrow("recordStartTime")),
            c.getLong(c.getColumnIndexOrThrow("splitStartTime")),
            c.getInt(c.getColumnIndexOrThrow("duration")),
            c.getString(c.getColumnIndexOrThrow("ossResult")),
            c.getInt(c.getColumnIndexOrThrow("uploadStatus"))));
      }
      return result;
    } finally {
      c.close();
      _statement.release();
    }
  }
}
