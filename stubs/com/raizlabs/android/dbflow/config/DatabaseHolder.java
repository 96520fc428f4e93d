// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the base of the
// generated database holders: a generated database definition puts itself in for each of its
// tables, and the holder keeps it by table, by database class and by name (FlowManager reads them).
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

    private final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseForTable.put(table, definition);
        if (definition.getAssociatedDatabaseClassFile() != null) {
            databaseDefinitionMap.put(definition.getAssociatedDatabaseClassFile(), definition);
        }
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseDefinitionMap.get(databaseClass);
    }

    public java.util.Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseDefinitionMap.values();
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }
}
