package com.cytavel.dbbundle.entity;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A cached list item: its time (the sort key and page cursor, one row per time) and the item as
 * JSON. Each cached list has its own table, a subclass of this one.
 */
public abstract class CacheEntity extends BaseModel {

    @PrimaryKey
    @Column
    long time;

    @Column
    String json;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
