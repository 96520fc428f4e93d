package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.entity.CacheEntity;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The cached pages of the red-packet records.
 */
@Table(database = DbMigrations.class, name = "redpacket_history")
public class RedpacketHistory extends CacheEntity {
}
