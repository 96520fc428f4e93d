package com.cytavel.dbbundle.table.bus;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached bus searches, newest first by time.
 */
@Table(database = DbMigrations.class, name = "bus_search_his")
public class BusSearchHistory extends CacheEntity {
}
