package com.cytavel.dbbundle.table.electric;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the e-bike ride records.
 */
@Table(database = DbMigrations.class, name = "electric_ride_history_new")
public class ElectricRideHistory extends CacheEntity {
}
