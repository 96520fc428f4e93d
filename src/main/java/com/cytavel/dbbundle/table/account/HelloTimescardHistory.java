package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the times-card records.
 */
@Table(database = DbMigrations.class, name = "hello_timescard_history")
public class HelloTimescardHistory extends CacheEntity {
}
