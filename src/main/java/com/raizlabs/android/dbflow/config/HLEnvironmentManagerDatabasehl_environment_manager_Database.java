/*
 * Describes to DBFlow one persistent database named "hl_environment_manager" at schema version 1,
 * with the single model ServerInfoRecord. The constructor binds that class to this definition in
 * the holder, then records the class, its table name and a ServerInfoRecordAdapter built from the
 * same holder and definition. No migrations are registered, and foreign keys, backup and
 * consistency checks are reported as disabled.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.android.component.envrionment.storage.database.core.DatabaseConfig;
import com.cytavel.android.component.envrionment.storage.database.core.table.ServerInfoRecord;
import com.cytavel.android.component.envrionment.storage.database.core.table.ServerInfoRecordAdapter;

/**
 * DBFlow definition of the "hl_environment_manager" database, registering its table and adapter.
 */
public final class HLEnvironmentManagerDatabasehl_environment_manager_Database extends DatabaseDefinition {
  public HLEnvironmentManagerDatabasehl_environment_manager_Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(ServerInfoRecord.class, this);
    models.add(ServerInfoRecord.class);
    // The table name differs from the database name; "server_info" is also the table name the
    // mainNew definition uses for ServerInfo2, under a different database name.
    modelTableNames.put("server_info", ServerInfoRecord.class);
    this.modelAdapters.put(ServerInfoRecord.class, new ServerInfoRecordAdapter(holder, this));
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return DatabaseConfig.class;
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
    return 1;
  }

  @Override
  public final String getDatabaseName() {
    return "hl_environment_manager";
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }
}
