package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the ride-card records bought through Alipay.
 */
@Table(database = DbMigrations.class, name = "ali_ridecard_history")
public class AliRidecardHistory extends CacheEntity {
}
