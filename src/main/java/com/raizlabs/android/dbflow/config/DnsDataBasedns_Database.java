/*
 * Describes to DBFlow one persistent database named "dns" at schema version 1, with the single
 * model DnsTable stored in table "dns". The constructor binds that class to this definition in the
 * holder, then registers the class, its table name and a DnsModelAdapter built from the same
 * holder and definition.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.httpdns.dbflow.DbConfig;
import com.cytavel.httpdns.dbflow.DnsModelAdapter;
import com.cytavel.httpdns.dbflow.DnsTable;

/**
 * DBFlow definition of the "dns" database, registering its table and adapter.
 */
public final class DnsDataBasedns_Database extends DatabaseDefinition {
  public DnsDataBasedns_Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(DnsTable.class, this);
    models.add(DnsTable.class);
    modelTableNames.put("dns", DnsTable.class);
    this.modelAdapters.put(DnsTable.class, new DnsModelAdapter(holder, this));
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  /**
   * DbConfig, not DnsTable, is the class reported as this database's associated class.
   */
  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return DbConfig.class;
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
    return "dns";
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }
}
