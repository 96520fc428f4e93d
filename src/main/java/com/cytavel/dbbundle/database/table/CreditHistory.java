package com.cytavel.dbbundle.database.table;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the credit score records.
 */
@Table(database = DbMigrations.class, name = "credit_history")
public class CreditHistory extends CacheEntity {
}
