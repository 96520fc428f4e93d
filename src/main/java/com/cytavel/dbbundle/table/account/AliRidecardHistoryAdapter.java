package com.cytavel.dbbundle.table.account;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link AliRidecardHistory} (table `ali_ridecard_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class AliRidecardHistoryAdapter extends ModelAdapter<AliRidecardHistory> {
  public AliRidecardHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AliRidecardHistory> getModelClass() {
    return AliRidecardHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`ali_ridecard_history`";
  }

  @Override
  public final AliRidecardHistory newInstance() {
    return new AliRidecardHistory();
  }
}
