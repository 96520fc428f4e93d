package com.cytavel.dbbundle.model.search;

import com.cytavel.dbbundle.DbMigrations;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A place searched for; the columns are those the migrations add.
 */
@Table(database = DbMigrations.class, name = "search_his")
public class SearchHistory extends BaseModel {

    @PrimaryKey(autoincrement = true)
    long id;

    @Column
    String userId;

    @Column
    String cityName;

    @Column
    String poiId;

    @Column
    String type;

    @Column
    String adName;

    @Column
    int distance;
}
