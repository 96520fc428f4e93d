package com.cytavel.dbbundle.table.bike;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the bike ride records.
 */
@Table(database = DbMigrations.class, name = "ride_history_new")
public class RideHistory extends CacheEntity {
}
