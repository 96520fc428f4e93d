package com.raizlabs.android.dbflow.config;

/**
 * The holder DBFlow generates for the httpdns module's database ("dns"), in its plainest form: the
 * DBFlow stand-in opens the database from the models' annotations, so it holds nothing.
 */
public final class dnsGeneratedDatabaseHolder extends DatabaseHolder {
}
