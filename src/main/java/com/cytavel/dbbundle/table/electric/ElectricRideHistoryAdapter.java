package com.cytavel.dbbundle.table.electric;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link ElectricRideHistory} (table `electric_ride_history_new`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class ElectricRideHistoryAdapter extends ModelAdapter<ElectricRideHistory> {
  public ElectricRideHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ElectricRideHistory> getModelClass() {
    return ElectricRideHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`electric_ride_history_new`";
  }

  @Override
  public final ElectricRideHistory newInstance() {
    return new ElectricRideHistory();
  }
}
