package com.cytavel.dbbundle.table.bike;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached bike navigation destinations, newest first by time.
 */
@Table(database = DbMigrations.class, name = "bike_navigation_history")
public class BikeNavigationHistory extends CacheEntity {
}
