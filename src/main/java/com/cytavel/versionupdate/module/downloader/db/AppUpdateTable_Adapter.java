/*
 * Maps AppUpdateTable download records onto the `appUpdate` SQLite table for DBFlow, keyed by
 * cacheId. Writes go through bindToInsertValues or bindToInsertStatement. Both emit the six
 * columns in the same order as the INSERT query's placeholders. Reads go through loadFromCursor,
 * which finds each column by name rather than by position. Row identity for exists, and for any
 * caller of getPrimaryConditionClause, rests only on cacheId, which matches the PRIMARY KEY
 * declared in getCreationQuery.
 */
package com.cytavel.versionupdate.module.downloader.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class AppUpdateTable_Adapter extends ModelAdapter<AppUpdateTable> {
  /**
   * The holder argument is not used; only the database definition is handed to the base adapter.
   */
  public AppUpdateTable_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AppUpdateTable> getModelClass() {
    return AppUpdateTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return AppUpdateTable_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AppUpdateTable model) {
    // The two string columns get an explicit NULL when the model value is null. The four numeric
    // columns are written straight from their getters with no null branch.
    if (model.getCacheId() != null) {
      values.put(AppUpdateTable_Table.cacheId.getCursorKey(), model.getCacheId());
    } else {
      values.putNull(AppUpdateTable_Table.cacheId.getCursorKey());
    }
    if (model.getDownloadUrl() != null) {
      values.put(AppUpdateTable_Table.downloadUrl.getCursorKey(), model.getDownloadUrl());
    } else {
      values.putNull(AppUpdateTable_Table.downloadUrl.getCursorKey());
    }
    values.put(AppUpdateTable_Table.progress.getCursorKey(), model.getProgress());
    values.put(AppUpdateTable_Table.state.getCursorKey(), model.getState());
    values.put(AppUpdateTable_Table.totalLength.getCursorKey(), model.getTotalLength());
    values.put(AppUpdateTable_Table.downloadLength.getCursorKey(), model.getDownloadLength());
  }

  @Override
  public final void bindToContentValues(ContentValues values, AppUpdateTable model) {
    // Updates reuse the insert mapping, so a change to the column set only has to be made in
    // bindToInsertValues.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AppUpdateTable model,
      int start) {
    // Statement indexes are 1-based and shifted by start. With start 0, cacheId binds to 1 and
    // downloadLength to 6, matching the placeholder order of getInsertStatementQuery. Reordering
    // either side must keep the two aligned.
    if (model.getCacheId() != null) {
      statement.bindString(start + 1, model.getCacheId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getDownloadUrl() != null) {
      statement.bindString(start + 2, model.getDownloadUrl());
    } else {
      statement.bindNull(start + 2);
    }
    // progress and state are bound as longs but read back with getInt in loadFromCursor, so they
    // are expected to fit in an int.
    statement.bindLong(start + 3, model.getProgress());
    statement.bindLong(start + 4, model.getState());
    statement.bindLong(start + 5, model.getTotalLength());
    statement.bindLong(start + 6, model.getDownloadLength());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, AppUpdateTable model) {
    // A start of 0 places the six values at indexes 1 through 6.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, AppUpdateTable model) {
    // Because each column is looked up by name, a cursor with another column order or only some
    // columns still loads. A missing column (index -1) or an SQL NULL leaves strings null and
    // numbers at 0.
    int indexCacheId = cursor.getColumnIndex("cacheId");
    if (indexCacheId != -1 && !cursor.isNull(indexCacheId)) {
      model.setCacheId(cursor.getString(indexCacheId));
    } else {
      model.setCacheId(null);
    }
    int indexDownloadUrl = cursor.getColumnIndex("downloadUrl");
    if (indexDownloadUrl != -1 && !cursor.isNull(indexDownloadUrl)) {
      model.setDownloadUrl(cursor.getString(indexDownloadUrl));
    } else {
      model.setDownloadUrl(null);
    }
    int indexProgress = cursor.getColumnIndex("progress");
    if (indexProgress != -1 && !cursor.isNull(indexProgress)) {
      model.setProgress(cursor.getInt(indexProgress));
    } else {
      model.setProgress(0);
    }
    int indexState = cursor.getColumnIndex("state");
    if (indexState != -1 && !cursor.isNull(indexState)) {
      model.setState(cursor.getInt(indexState));
    } else {
      model.setState(0);
    }
    int indexTotalLength = cursor.getColumnIndex("totalLength");
    if (indexTotalLength != -1 && !cursor.isNull(indexTotalLength)) {
      model.setTotalLength(cursor.getLong(indexTotalLength));
    } else {
      model.setTotalLength(0L);
    }
    int indexDownloadLength = cursor.getColumnIndex("downloadLength");
    if (indexDownloadLength != -1 && !cursor.isNull(indexDownloadLength)) {
      model.setDownloadLength(cursor.getLong(indexDownloadLength));
    } else {
      model.setDownloadLength(0L);
    }
  }

  @Override
  public final boolean exists(AppUpdateTable model, DatabaseWrapper wrapper) {
    // Runs a COUNT over rows matching this model's cacheId and reports true when the count is
    // above 0.
    return new Select(Method.count()).from(AppUpdateTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(AppUpdateTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    // cacheId is the only condition, so two models with equal cacheId are treated as the same row
    // whatever their other fields hold.
    clause.and(AppUpdateTable_Table.cacheId.eq(model.getCacheId()));
    return clause;
  }

  @Override
  public final AppUpdateTable newInstance() {
    return new AppUpdateTable();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return AppUpdateTable_Table.getProperty(columnName);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This is a plain INSERT with no conflict clause, and its column list must stay in step with
    // the bind order above.
    return "INSERT INTO `appUpdate`(`cacheId`,`downloadUrl`,`progress`,`state`,`totalLength`,`downloadLength`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when the table is already there, so editing the columns
    // here does not change a table that already exists.
    return "CREATE TABLE IF NOT EXISTS `appUpdate`(`cacheId` TEXT,`downloadUrl` TEXT,`progress` INTEGER,`state` INTEGER,`totalLength` INTEGER,`downloadLength` INTEGER, PRIMARY KEY(`cacheId`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `appUpdate`(`cacheId`,`downloadUrl`,`progress`,`state`,`totalLength`,`downloadLength`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // The name comes back wrapped in backticks, the same form used inside the queries above.
    return "`appUpdate`";
  }
}
