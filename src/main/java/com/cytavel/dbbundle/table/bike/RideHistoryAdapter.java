package com.cytavel.dbbundle.table.bike;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link RideHistory} (table `ride_history_new`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class RideHistoryAdapter extends ModelAdapter<RideHistory> {
  public RideHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RideHistory> getModelClass() {
    return RideHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`ride_history_new`";
  }

  @Override
  public final RideHistory newInstance() {
    return new RideHistory();
  }
}
