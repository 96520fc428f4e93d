package com.cytavel.dbbundle.model.data;

import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Columns of {@link LoginAccount} used in queries.
 */
public final class HistoryColumns {

    public static final Property<String> account = new Property<>(LoginAccount.class, "account");
    public static final Property<Date> date = new Property<>(LoginAccount.class, "date");

    private HistoryColumns() {
    }
}
