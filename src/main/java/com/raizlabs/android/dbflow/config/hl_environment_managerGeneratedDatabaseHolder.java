package com.raizlabs.android.dbflow.config;

/**
 * The holder DBFlow generates for the environment framework's database ("hl_environment_manager"),
 * in its plainest form: the DBFlow stand-in opens the database from the models' annotations, so it
 * holds nothing.
 */
public final class hl_environment_managerGeneratedDatabaseHolder extends DatabaseHolder {
}
