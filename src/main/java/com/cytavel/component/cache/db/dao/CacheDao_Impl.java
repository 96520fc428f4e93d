package com.cytavel.component.cache.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.component.cache.db.converter.ContentModelConverter;
import com.cytavel.component.cache.db.converter.StringListConverter;
import com.cytavel.component.cache.db.entity.CacheEntity;
import com.cytavel.component.cache.db.entity.ContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of CacheDao (what the Room compiler writes for it).
 */
public final class CacheDao_Impl implements CacheDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CacheEntity> __insertionAdapterOfCacheEntity;
    private final ContentModelConverter __contentModelConverter = new ContentModelConverter();
    private final StringListConverter __stringListConverter = new StringListConverter();
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeletePrefix;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CacheDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheEntity = new EntityInsertionAdapter<CacheEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `cache` (`cacheKey`,`spaceName`,`content`,`strategies`,`version`,`updateTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntity value) {
                stmt.bindString(1, value.getCacheKey());
                stmt.bindString(2, value.getSpaceName());
                String content = __contentModelConverter.toJson(value.getContent());
                if (content == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, content);
                }
                String strategies = __stringListConverter.joinList(value.getStrategies());
                if (strategies == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, strategies);
                }
                stmt.bindLong(5, value.getVersion());
                stmt.bindLong(6, value.getUpdateTime());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM cache WHERE cacheKey = ?";
            }
        };
        this.__preparedStmtOfDeletePrefix = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM cache WHERE substr(cacheKey, 1, length(?1)) = ?1";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM cache";
            }
        };
    }

    @Override
    public void insert(CacheEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCacheEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private int executeDelete(SharedSQLiteStatement statement, String arg) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        if (arg != null) {
            _stmt.bindString(1, arg);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            statement.release(_stmt);
        }
    }

    @Override
    public int delete(String cacheKey) {
        return executeDelete(__preparedStmtOfDelete, cacheKey);
    }

    @Override
    public int deletePrefix(String prefix) {
        return executeDelete(__preparedStmtOfDeletePrefix, prefix);
    }

    @Override
    public void deleteAll() {
        executeDelete(__preparedStmtOfDeleteAll, null);
    }

    @Override
    public CacheEntity get(String cacheKey) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cache WHERE cacheKey = ?", 1);
        _statement.bindString(1, cacheKey);
        List<CacheEntity> result = query(_statement);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<CacheEntity> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM cache", 0));
    }

    private List<CacheEntity> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
            final int _cursorIndexOfSpaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceName");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStrategies = CursorUtil.getColumnIndexOrThrow(_cursor, "strategies");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final List<CacheEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
                final String _spaceName = _cursor.getString(_cursorIndexOfSpaceName);
                final String _contentText = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
                final ContentModel _content = __contentModelConverter.fromJson(_contentText);
                final String _strategiesText = _cursor.isNull(_cursorIndexOfStrategies) ? null : _cursor.getString(_cursorIndexOfStrategies);
                final List<String> _strategies = __stringListConverter.splitList(_strategiesText);
                final int _version = _cursor.getInt(_cursorIndexOfVersion);
                final long _updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.add(new CacheEntity(_cacheKey, _spaceName, _content, _strategies, _version, _updateTime));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
