/*
 * Name and version of the local database that holds the server table.
 */
package com.cytavel.android.component.envrionment.storage.database.core;

public class DatabaseConfig {
    public static final String databaseName = "hl_environment_manager";
    public static final int databaseVersion = 1;
}
