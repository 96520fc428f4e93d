package com.cytavel.versionupdate.module.downloader.db;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of AppUpdateTable (DBFlow's generated table class, plainest form). */
public final class AppUpdateTable_Table {

  public static final Property<String> cacheId = new Property<>(AppUpdateTable.class, "cacheId");

  public static final Property<String> downloadUrl = new Property<>(AppUpdateTable.class, "downloadUrl");

  public static final Property<Integer> progress = new Property<>(AppUpdateTable.class, "progress");

  public static final Property<Integer> state = new Property<>(AppUpdateTable.class, "state");

  public static final Property<Long> totalLength = new Property<>(AppUpdateTable.class, "totalLength");

  public static final Property<Long> downloadLength = new Property<>(AppUpdateTable.class, "downloadLength");

  private AppUpdateTable_Table() {
  }

  /** In the order of the adapter's insert query. */
  public static IProperty[] getAllColumnProperties() {
    return new IProperty[]{cacheId, downloadUrl, progress, state, totalLength, downloadLength};
  }

  public static BaseProperty getProperty(String columnName) {
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`cacheId`":
        return cacheId;
      case "`downloadUrl`":
        return downloadUrl;
      case "`progress`":
        return progress;
      case "`state`":
        return state;
      case "`totalLength`":
        return totalLength;
      case "`downloadLength`":
        return downloadLength;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
