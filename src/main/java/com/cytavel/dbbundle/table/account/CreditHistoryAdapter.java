package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.database.table.CreditHistory;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link CreditHistory} (table `credit_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class CreditHistoryAdapter extends ModelAdapter<CreditHistory> {
  public CreditHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CreditHistory> getModelClass() {
    return CreditHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`credit_history`";
  }

  @Override
  public final CreditHistory newInstance() {
    return new CreditHistory();
  }
}
