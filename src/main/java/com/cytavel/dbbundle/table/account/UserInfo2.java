package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.DbMigrations;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A user's profile, as JSON, by user guid.
 */
@Table(database = DbMigrations.class, name = "uinfo")
public class UserInfo2 extends BaseModel {

    @PrimaryKey
    String guid;

    @Column
    String json;
}
