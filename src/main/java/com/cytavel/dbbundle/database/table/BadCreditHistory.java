package com.cytavel.dbbundle.database.table;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the records that took credit points off.
 */
@Table(database = DbMigrations.class, name = "bad_credit_history")
public class BadCreditHistory extends CacheEntity {
}
