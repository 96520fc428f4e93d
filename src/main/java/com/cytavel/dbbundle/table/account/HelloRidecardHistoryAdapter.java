package com.cytavel.dbbundle.table.account;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link HelloRidecardHistory} (table `hello_ridecard_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class HelloRidecardHistoryAdapter extends ModelAdapter<HelloRidecardHistory> {
  public HelloRidecardHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HelloRidecardHistory> getModelClass() {
    return HelloRidecardHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`hello_ridecard_history`";
  }

  @Override
  public final HelloRidecardHistory newInstance() {
    return new HelloRidecardHistory();
  }
}
