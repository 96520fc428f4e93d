/*
 * Holds the database name and schema version together with DBFlow ALTER TABLE migrations that add
 * columns to the SearchHistory and LoginInfo2 tables. Each migration queues its columns with
 * addColumn in onPreMigrate, before DBFlow runs the queued statements.
 */
package com.cytavel.dbbundle;

import com.cytavel.dbbundle.model.search.SearchHistory;
import com.cytavel.dbbundle.model.data.LoginInfo2;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public final class DbMigrations {

    public final static String DATABASE_NAME = "mainNew";
    public final static int DATABASE_VERSION = 12;

    // 增加 userId 字段
    public static class AddUserIdMigration extends AlterTableMigration<SearchHistory> {

        /**
         * The constructor takes the table class typed to SearchHistory, so this migration cannot
         * be pointed at another model.
         */
        public AddUserIdMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // SQLite gives existing rows NULL in a column added without a default, so code reading
            // userId must handle null for older history rows.
            addColumn(SQLiteType.TEXT, "userId");
        }
    }

    // 增加 cityName 字段
    public static class AddCityNameMigration extends AlterTableMigration<SearchHistory> {

        public AddCityNameMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "cityName");
        }
    }

    // 增加 poiId字段
    public static class AddPoiIdMigration extends AlterTableMigration<SearchHistory> {

        public AddPoiIdMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "poiId");
        }
    }

    // 增加 ticket字段
    public static class AddTicketMigration extends AlterTableMigration<LoginInfo2> {

        public AddTicketMigration(Class<LoginInfo2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // SQLite rejects adding a column that already exists, so this must run only once
            // against a LoginInfo2 table.
            addColumn(SQLiteType.TEXT, "ticket");
        }
    }


    // 增加 type、adName、distance 三个字段
    public static class AddAdFieldsMigration extends AlterTableMigration<SearchHistory> {

        public AddAdFieldsMigration(Class<SearchHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Three columns go into one migration; distance is INTEGER while the other two are
            // TEXT, and all three read as NULL on rows saved before the migration ran.
            addColumn(SQLiteType.TEXT, "type");
            addColumn(SQLiteType.TEXT, "adName");
            addColumn(SQLiteType.INTEGER, "distance");
        }
    }


    // 增加 user new id 字段
    public static class AddUserNewIdMigration extends AlterTableMigration<LoginInfo2> {

        public AddUserNewIdMigration(Class<LoginInfo2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "userNewId");
        }
    }

}
