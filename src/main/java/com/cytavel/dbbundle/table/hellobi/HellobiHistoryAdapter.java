package com.cytavel.dbbundle.table.hellobi;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link HellobiHistory} (table `hellobi_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class HellobiHistoryAdapter extends ModelAdapter<HellobiHistory> {
  public HellobiHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HellobiHistory> getModelClass() {
    return HellobiHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`hellobi_history`";
  }

  @Override
  public final HellobiHistory newInstance() {
    return new HellobiHistory();
  }
}
