package com.cytavel.dbbundle.model.data;

import com.cytavel.dbbundle.DbMigrations;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A saved parking point.
 */
@Table(database = DbMigrations.class, name = "search_his_info")
public class ParkPoint extends BaseModel {

    @PrimaryKey(autoincrement = true)
    long id;

    @Column
    String name;

    @Column
    String address;

    @Column
    double lat;

    @Column
    double lng;

    @Column
    boolean evBikePark;

    @Column
    String guid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isEvBikePark() {
        return evBikePark;
    }

    public void setEvBikePark(boolean evBikePark) {
        this.evBikePark = evBikePark;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
