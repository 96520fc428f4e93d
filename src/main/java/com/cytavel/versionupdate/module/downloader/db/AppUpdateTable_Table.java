package com.cytavel.versionupdate.module.downloader.db;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of AppUpdateTable that queries name (DBFlow's generated table class, plainest form). */
public final class AppUpdateTable_Table {

  public static final Property<String> cacheId = new Property<>(AppUpdateTable.class, "cacheId");

  private AppUpdateTable_Table() {
  }
}
