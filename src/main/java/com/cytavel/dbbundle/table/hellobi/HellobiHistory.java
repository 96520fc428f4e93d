package com.cytavel.dbbundle.table.hellobi;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the coin (hellobi) records.
 */
@Table(database = DbMigrations.class, name = "hellobi_history")
public class HellobiHistory extends CacheEntity {
}
