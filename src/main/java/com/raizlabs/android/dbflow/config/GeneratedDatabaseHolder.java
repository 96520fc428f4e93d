package com.raizlabs.android.dbflow.config;

/**
 * The holder DBFlow generates for the app module's own databases, in its plainest form: it makes
 * the "mainNew" definition, which puts itself in for each of its tables. FlowManager.init loads it
 * by this name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new MainNewDatabasemainNew_Database(this);
    }
}
