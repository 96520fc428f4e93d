package com.cytavel.dbbundle.table;

import com.cytavel.dbbundle.DbMigrations;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A miscellaneous value kept by key.
 */
@Table(database = DbMigrations.class, name = "misc")
public class MiscInfo extends BaseModel {

    @PrimaryKey
    String key;

    @Column
    String value;
}
