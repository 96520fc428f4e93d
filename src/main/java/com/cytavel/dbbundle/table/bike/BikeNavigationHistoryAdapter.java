package com.cytavel.dbbundle.table.bike;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link BikeNavigationHistory} (table `bike_navigation_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class BikeNavigationHistoryAdapter extends ModelAdapter<BikeNavigationHistory> {
  public BikeNavigationHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BikeNavigationHistory> getModelClass() {
    return BikeNavigationHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`bike_navigation_history`";
  }

  @Override
  public final BikeNavigationHistory newInstance() {
    return new BikeNavigationHistory();
  }
}
