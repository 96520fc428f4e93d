package com.cytavel.dbbundle.model.data;

import com.cytavel.dbbundle.DbMigrations;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The login session row (one at a time: each save replaces it under the one key, so a later session,
 * such as the one a phone change gives, is the one read).
 */
@Table(database = DbMigrations.class, name = "login_info")
public class LoginInfo2 extends BaseModel {

    @PrimaryKey
    long id;

    @Column
    String guid;

    @Column
    String token;

    @Column
    String key;

    @Column
    String ticket;

    @Column
    String userNewId;

    public long getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }
}
