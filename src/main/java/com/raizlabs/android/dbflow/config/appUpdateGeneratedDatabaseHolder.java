package com.raizlabs.android.dbflow.config;

/**
 * The update module's database holder (DBFlow's generated class, plainest form): the stand-in finds
 * the appUpdate tables from their annotations, so the holder names no more.
 */
public final class appUpdateGeneratedDatabaseHolder extends DatabaseHolder {
}
