/*
 * Describes to DBFlow one persistent database named "appUpdate" at schema version 1, holding the
 * single model AppUpdateTable in a table that is also named "appUpdate". The constructor binds the
 * model class to this definition in the holder, then adds the class, its table name and an adapter
 * built from the same holder and definition to the inherited registries. Foreign keys, backup and
 * consistency checks are reported as disabled.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.versionupdate.module.downloader.db.AppUpdateDataBase;
import com.cytavel.versionupdate.module.downloader.db.AppUpdateTable;
import com.cytavel.versionupdate.module.downloader.db.AppUpdateTable_Adapter;

/**
 * DBFlow definition of the "appUpdate" database, registering its table and adapter.
 */
public final class AppUpdateDataBaseappUpdate_Database extends DatabaseDefinition {
  public AppUpdateDataBaseappUpdate_Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(AppUpdateTable.class, this);
    models.add(AppUpdateTable.class);
    modelTableNames.put("appUpdate", AppUpdateTable.class);
    this.modelAdapters.put(AppUpdateTable.class, new AppUpdateTable_Adapter(holder, this));
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return AppUpdateDataBase.class;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // No entries are put in migrationMap, so this version has no upgrade steps here.
    return 1;
  }

  @Override
  public final String getDatabaseName() {
    return "appUpdate";
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }
}
