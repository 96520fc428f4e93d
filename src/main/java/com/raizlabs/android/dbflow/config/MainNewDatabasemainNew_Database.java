/*
 * Declares the persistent DBFlow database "mainNew" at schema version 12, holding nineteen model
 * classes and the migrations that bring older installs up to that version. The constructor first
 * binds every model class to this definition in the shared holder, then builds the per-version
 * migration lists, then fills the three inherited registries in step: the models list, the
 * table-name-to-class map and the class-to-adapter map. Each adapter is built with the same holder
 * and this definition, and foreign keys, backup and consistency checks are reported as disabled.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.table.MiscInfo;
import com.cytavel.dbbundle.table.MiscInfoAdapter;
import com.cytavel.dbbundle.table.account.AliRidecardHistory;
import com.cytavel.dbbundle.table.account.AliRidecardHistoryAdapter;
import com.cytavel.dbbundle.database.table.BadCreditHistory;
import com.cytavel.dbbundle.table.account.BadCreditHistoryAdapter;
import com.cytavel.dbbundle.database.table.CreditHistory;
import com.cytavel.dbbundle.table.account.CreditHistoryAdapter;
import com.cytavel.dbbundle.table.account.HelloRidecardHistory;
import com.cytavel.dbbundle.table.account.HelloRidecardHistoryAdapter;
import com.cytavel.dbbundle.table.account.HelloTimescardHistory;
import com.cytavel.dbbundle.table.account.HelloTimescardHistoryAdapter;
import com.cytavel.dbbundle.model.data.LoginAccount;
import com.cytavel.dbbundle.table.account.LoginAccountAdapter;
import com.cytavel.dbbundle.model.data.LoginInfo2;
import com.cytavel.dbbundle.table.account.LoginInfoAdapter;
import com.cytavel.dbbundle.model.data.ParkPoint;
import com.cytavel.dbbundle.table.account.RedpacketHistory;
import com.cytavel.dbbundle.table.account.RedpacketHistoryAdapter;
import com.cytavel.dbbundle.table.account.SearchHisInfoAdapter;
import com.cytavel.dbbundle.table.account.UserInfo2;
import com.cytavel.dbbundle.table.account.UserInfoAdapter;
import com.cytavel.dbbundle.table.bike.BikeNavigationHistory;
import com.cytavel.dbbundle.table.bike.BikeNavigationHistoryAdapter;
import com.cytavel.dbbundle.table.bike.RideHistory;
import com.cytavel.dbbundle.table.bike.RideHistoryAdapter;
import com.cytavel.dbbundle.table.bus.BusSearchHistory;
import com.cytavel.dbbundle.table.bus.BusSearchHistoryAdapter;
import com.cytavel.dbbundle.table.electric.ElectricRideHistory;
import com.cytavel.dbbundle.table.electric.ElectricRideHistoryAdapter;
import com.cytavel.dbbundle.table.hellobi.HellobiHistory;
import com.cytavel.dbbundle.table.hellobi.HellobiHistoryAdapter;
import com.cytavel.dbbundle.table.hitch.HitchLocationReport;
import com.cytavel.dbbundle.table.hitch.HitchLocationReportAdapter;
import com.cytavel.dbbundle.model.search.SearchHistory;
import com.cytavel.dbbundle.table.search.SearchHistoryAdapter;
import com.cytavel.dbbundle.table.server.ServerInfo2;
import com.cytavel.dbbundle.table.server.ServerInfoAdapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;
import java.util.List;

/**
 * DBFlow definition of the "mainNew" database, registering its tables, adapters and migrations.
 */
public final class MainNewDatabasemainNew_Database extends DatabaseDefinition {
  /**
   * The constructor is a fixed sequence with no branching; adding a table means one
   * putDatabaseForTable call here plus a matching models, modelTableNames and modelAdapters triple
   * below, and the two sets of calls should stay matched.
   */
  public MainNewDatabasemainNew_Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(HitchLocationReport.class, this);
    holder.putDatabaseForTable(SearchHistory.class, this);
    holder.putDatabaseForTable(ElectricRideHistory.class, this);
    holder.putDatabaseForTable(HelloRidecardHistory.class, this);
    holder.putDatabaseForTable(BikeNavigationHistory.class, this);
    holder.putDatabaseForTable(HellobiHistory.class, this);
    holder.putDatabaseForTable(CreditHistory.class, this);
    holder.putDatabaseForTable(RedpacketHistory.class, this);
    holder.putDatabaseForTable(HelloTimescardHistory.class, this);
    holder.putDatabaseForTable(LoginAccount.class, this);
    holder.putDatabaseForTable(ServerInfo2.class, this);
    holder.putDatabaseForTable(MiscInfo.class, this);
    holder.putDatabaseForTable(AliRidecardHistory.class, this);
    holder.putDatabaseForTable(BusSearchHistory.class, this);
    holder.putDatabaseForTable(RideHistory.class, this);
    holder.putDatabaseForTable(BadCreditHistory.class, this);
    holder.putDatabaseForTable(LoginInfo2.class, this);
    holder.putDatabaseForTable(UserInfo2.class, this);
    holder.putDatabaseForTable(ParkPoint.class, this);
    // migrationMap is keyed by the schema version a step brings the database to; only 4, 5, 7, 8,
    // 9 and 12 have entries. DBFlow applies the lists above the installed version up to
    // getDatabaseVersion in ascending order, so an install at version 6 runs the lists for 7, 8, 9
    // and 12.
    List<Migration> v4Migrations = new ArrayList<Migration>();
    // The empty list goes into the map before it is filled; the map holds a reference to this same
    // list object, so the add on the next line is seen through the map.
    migrationMap.put(4, v4Migrations);
    // SearchHistory's table is altered at versions 4, 5, 7 and 9; each migration is given the
    // model class it targets.
    v4Migrations.add(new DbMigrations.AddUserIdMigration(SearchHistory.class));
    List<Migration> v5Migrations = new ArrayList<Migration>();
    migrationMap.put(5, v5Migrations);
    v5Migrations.add(new DbMigrations.AddCityNameMigration(SearchHistory.class));
    List<Migration> v7Migrations = new ArrayList<Migration>();
    migrationMap.put(7, v7Migrations);
    v7Migrations.add(new DbMigrations.AddPoiIdMigration(SearchHistory.class));
    List<Migration> v8Migrations = new ArrayList<Migration>();
    migrationMap.put(8, v8Migrations);
    // LoginInfo2 is the other migrated model, at versions 8 and 12.
    v8Migrations.add(new DbMigrations.AddTicketMigration(LoginInfo2.class));
    List<Migration> v9Migrations = new ArrayList<Migration>();
    migrationMap.put(9, v9Migrations);
    v9Migrations.add(new DbMigrations.AddAdFieldsMigration(SearchHistory.class));
    List<Migration> v12Migrations = new ArrayList<Migration>();
    migrationMap.put(12, v12Migrations);
    // Version 12 matches getDatabaseVersion, so this is the last migration any upgrade reaches.
    v12Migrations.add(new DbMigrations.AddUserNewIdMigration(LoginInfo2.class));
    // Each table is registered as a triple, in the same order as the holder calls above: the class
    // in models, its SQL table name in modelTableNames, and its adapter in modelAdapters keyed by
    // class.
    models.add(HitchLocationReport.class);
    modelTableNames.put("hitch_location_report", HitchLocationReport.class);
    this.modelAdapters.put(HitchLocationReport.class, new HitchLocationReportAdapter(holder, this));
    models.add(SearchHistory.class);
    modelTableNames.put("search_his", SearchHistory.class);
    this.modelAdapters.put(SearchHistory.class, new SearchHistoryAdapter(holder, this));
    models.add(ElectricRideHistory.class);
    modelTableNames.put("electric_ride_history_new", ElectricRideHistory.class);
    this.modelAdapters.put(ElectricRideHistory.class, new ElectricRideHistoryAdapter(holder, this));
    models.add(HelloRidecardHistory.class);
    modelTableNames.put("hello_ridecard_history", HelloRidecardHistory.class);
    this.modelAdapters.put(HelloRidecardHistory.class, new HelloRidecardHistoryAdapter(holder, this));
    models.add(BikeNavigationHistory.class);
    modelTableNames.put("bike_navigation_history", BikeNavigationHistory.class);
    this.modelAdapters.put(BikeNavigationHistory.class, new BikeNavigationHistoryAdapter(holder, this));
    models.add(HellobiHistory.class);
    modelTableNames.put("hellobi_history", HellobiHistory.class);
    this.modelAdapters.put(HellobiHistory.class, new HellobiHistoryAdapter(holder, this));
    models.add(CreditHistory.class);
    modelTableNames.put("credit_history", CreditHistory.class);
    this.modelAdapters.put(CreditHistory.class, new CreditHistoryAdapter(holder, this));
    models.add(RedpacketHistory.class);
    modelTableNames.put("redpacket_history", RedpacketHistory.class);
    this.modelAdapters.put(RedpacketHistory.class, new RedpacketHistoryAdapter(holder, this));
    models.add(HelloTimescardHistory.class);
    modelTableNames.put("hello_timescard_history", HelloTimescardHistory.class);
    this.modelAdapters.put(HelloTimescardHistory.class, new HelloTimescardHistoryAdapter(holder, this));
    models.add(LoginAccount.class);
    modelTableNames.put("login_account", LoginAccount.class);
    this.modelAdapters.put(LoginAccount.class, new LoginAccountAdapter(holder, this));
    models.add(ServerInfo2.class);
    // The same table name is used by the hl_environment_manager definition for ServerInfoRecord;
    // the two are kept under different database names.
    modelTableNames.put("server_info", ServerInfo2.class);
    this.modelAdapters.put(ServerInfo2.class, new ServerInfoAdapter(holder, this));
    models.add(MiscInfo.class);
    modelTableNames.put("misc", MiscInfo.class);
    this.modelAdapters.put(MiscInfo.class, new MiscInfoAdapter(holder, this));
    models.add(AliRidecardHistory.class);
    modelTableNames.put("ali_ridecard_history", AliRidecardHistory.class);
    this.modelAdapters.put(AliRidecardHistory.class, new AliRidecardHistoryAdapter(holder, this));
    models.add(BusSearchHistory.class);
    modelTableNames.put("bus_search_his", BusSearchHistory.class);
    this.modelAdapters.put(BusSearchHistory.class, new BusSearchHistoryAdapter(holder, this));
    models.add(RideHistory.class);
    modelTableNames.put("ride_history_new", RideHistory.class);
    this.modelAdapters.put(RideHistory.class, new RideHistoryAdapter(holder, this));
    models.add(BadCreditHistory.class);
    modelTableNames.put("bad_credit_history", BadCreditHistory.class);
    this.modelAdapters.put(BadCreditHistory.class, new BadCreditHistoryAdapter(holder, this));
    models.add(LoginInfo2.class);
    modelTableNames.put("login_info", LoginInfo2.class);
    this.modelAdapters.put(LoginInfo2.class, new LoginInfoAdapter(holder, this));
    models.add(UserInfo2.class);
    modelTableNames.put("uinfo", UserInfo2.class);
    this.modelAdapters.put(UserInfo2.class, new UserInfoAdapter(holder, this));
    // ParkPoint is stored in table "search_his_info" and handled by SearchHisInfoAdapter, so a
    // lookup by that table name resolves to ParkPoint.
    models.add(ParkPoint.class);
    modelTableNames.put("search_his_info", ParkPoint.class);
    this.modelAdapters.put(ParkPoint.class, new SearchHisInfoAdapter(holder, this));
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    // The migration classes registered above are nested in DbMigrations, the same class reported
    // here as the associated class.
    return DbMigrations.class;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Raising this number without a matching migrationMap entry means an upgrade to the new
    // version runs no step for it.
    return 12;
  }

  @Override
  public final String getDatabaseName() {
    return "mainNew";
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }
}
