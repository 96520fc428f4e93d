package com.cytavel.dbbundle.table.account;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link HelloTimescardHistory} (table `hello_timescard_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class HelloTimescardHistoryAdapter extends ModelAdapter<HelloTimescardHistory> {
  public HelloTimescardHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HelloTimescardHistory> getModelClass() {
    return HelloTimescardHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`hello_timescard_history`";
  }

  @Override
  public final HelloTimescardHistory newInstance() {
    return new HelloTimescardHistory();
  }
}
