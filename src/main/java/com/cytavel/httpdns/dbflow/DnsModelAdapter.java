/*
 * Maps DnsTable objects to and from the SQLite `dns` table for DBFlow. It supplies the CREATE and
 * INSERT SQL, binds model fields to statements and ContentValues, fills models from cursor rows,
 * and finds rows by their host key. The public helpers writeContentValues, bindStatement and
 * readCursor are reached through the framework overrides. Insert and update go through the same
 * binding code, so both write the same five columns in the same order. Null strings are stored as
 * SQL NULL and the boolean as 1 or 0.
 */
package com.cytavel.httpdns.dbflow;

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

public final class DnsModelAdapter extends ModelAdapter<DnsTable> {
  public DnsModelAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DnsTable> getModelClass() {
    return DnsTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return DnsColumns.getAllColumns();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return DnsColumns.propertyByName(columnName);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as the insert query; its five placeholders must line up with positions start+1 to
    // start+5 in bindToInsertStatement.
    return "INSERT INTO `dns`(`expiredTimeString`,`host`,`ipAddress`,`expiredTime`,`isUseExpired`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // host is the primary key; expiredTime holds a Java long and isUseExpired holds a boolean as
    // an INTEGER.
    return "CREATE TABLE IF NOT EXISTS `dns`(`expiredTimeString` TEXT,`host` TEXT,`ipAddress` TEXT,`expiredTime` INTEGER,`isUseExpired` INTEGER, PRIMARY KEY(`host`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `dns`(`expiredTimeString`,`host`,`ipAddress`,`expiredTime`,`isUseExpired`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`dns`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DnsTable model) {
    putValues(values, model);
  }

  /**
   * Keys come from each column's cursor key; a null string is written with putNull, so the column
   * is set to NULL rather than left out of the values.
   */
  public final void putValues(ContentValues values, DnsTable model) {
    if (model.getFormattedExpiredTime() != null) {
      values.put(DnsColumns.expiredTimeStringColumn.getCursorKey(), model.getFormattedExpiredTime());
    } else {
      values.putNull(DnsColumns.expiredTimeStringColumn.getCursorKey());
    }
    if (model.getHost() != null) {
      values.put(DnsColumns.hostColumn.getCursorKey(), model.getHost());
    } else {
      values.putNull(DnsColumns.hostColumn.getCursorKey());
    }
    if (model.getIpAddress() != null) {
      values.put(DnsColumns.ipAddressColumn.getCursorKey(), model.getIpAddress());
    } else {
      values.putNull(DnsColumns.ipAddressColumn.getCursorKey());
    }
    values.put(DnsColumns.expiredTimeColumn.getCursorKey(), model.getExpiredTime());
    // Stores true as 1 and false as 0, which readCursor turns back by testing for exactly 1.
    values.put(DnsColumns.isUseExpiredColumn.getCursorKey(), model.isUseExpired() ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, DnsTable model,
      int start) {
    // start shifts every parameter position; with start 0, expiredTimeString binds to 1, host to 2
    // and isUseExpired to 5.
    if (model.getFormattedExpiredTime() != null) {
      sqLiteStatement.bindString(start + 1, model.getFormattedExpiredTime());
    } else {
      sqLiteStatement.bindNull(start + 1);
    }
    if (model.getHost() != null) {
      sqLiteStatement.bindString(start + 2, model.getHost());
    } else {
      sqLiteStatement.bindNull(start + 2);
    }
    if (model.getIpAddress() != null) {
      sqLiteStatement.bindString(start + 3, model.getIpAddress());
    } else {
      sqLiteStatement.bindNull(start + 3);
    }
    sqLiteStatement.bindLong(start + 4, model.getExpiredTime());
    sqLiteStatement.bindLong(start + 5, model.isUseExpired() ? 1L : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, DnsTable model) {
    writeContentValues(contentValues, model);
  }

  public final void writeContentValues(ContentValues values, DnsTable model) {
    putValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, DnsTable model) {
    bindStatement(sqLiteStatement, model);
  }

  public final void bindStatement(DatabaseStatement sqLiteStatement, DnsTable model) {
    // Passes start 0 because the statement's first placeholder is expiredTimeString.
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DnsTable model) {
    readCursor(cursor, model);
  }

  /**
   * getColumnIndex returns -1 for a column missing from the cursor, so a partial projection leaves
   * defaults: null strings, expiredTime 0 and isUseExpired false; a NULL value gets the same
   * defaults.
   */
  public final void readCursor(Cursor cursor, DnsTable model) {
    int index = cursor.getColumnIndex("expiredTimeString");
    if (index != -1 && !cursor.isNull(index)) {
      model.setFormattedExpiredTime(cursor.getString(index));
    } else {
      model.setFormattedExpiredTime(null);
    }
    index = cursor.getColumnIndex("host");
    if (index != -1 && !cursor.isNull(index)) {
      model.setHost(cursor.getString(index));
    } else {
      model.setHost(null);
    }
    index = cursor.getColumnIndex("ipAddress");
    if (index != -1 && !cursor.isNull(index)) {
      model.setIpAddress(cursor.getString(index));
    } else {
      model.setIpAddress(null);
    }
    index = cursor.getColumnIndex("expiredTime");
    if (index != -1 && !cursor.isNull(index)) {
      model.setExpiredTime(cursor.getLong(index));
    } else {
      model.setExpiredTime(0);
    }
    index = cursor.getColumnIndex("isUseExpired");
    if (index != -1 && !cursor.isNull(index)) {
      // Only a stored 1 reads as true; any other number, such as 2, reads as false.
      model.setUseExpired(cursor.getInt(index) == 1);
    } else {
      model.setUseExpired(false);
    }
  }

  @Override
  public final boolean exists(DnsTable model, DatabaseWrapper wrapper) {
    // Counts rows whose host equals the model's host, so a count above zero means a row with that
    // key is already stored.
    return new Select(Method.count())
    .from(DnsTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DnsTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    // host is the only primary-key column, so this single equality identifies the row.
    clause.and(DnsColumns.hostColumn.eq(model.getHost()));
    return clause;
  }

  @Override
  public final DnsTable newInstance() {
    return new DnsTable();
  }
}
