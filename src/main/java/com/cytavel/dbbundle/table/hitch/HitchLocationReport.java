package com.cytavel.dbbundle.table.hitch;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The hitch trip's location reports not yet sent, one per time, as JSON.
 */
@Table(database = DbMigrations.class, name = "hitch_location_report")
public class HitchLocationReport extends CacheEntity {
}
