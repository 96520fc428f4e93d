package com.cytavel.dbbundle.model.data;

import com.cytavel.dbbundle.DbMigrations;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * An account logged in with before, and when.
 */
@Table(database = DbMigrations.class, name = "login_account")
public class LoginAccount extends BaseModel {

    @PrimaryKey(autoincrement = true)
    long id;

    @Column
    String account;

    @Column
    Date date;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
