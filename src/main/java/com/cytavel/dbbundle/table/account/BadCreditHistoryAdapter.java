package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.database.table.BadCreditHistory;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link BadCreditHistory} (table `bad_credit_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class BadCreditHistoryAdapter extends ModelAdapter<BadCreditHistory> {
  public BadCreditHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BadCreditHistory> getModelClass() {
    return BadCreditHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`bad_credit_history`";
  }

  @Override
  public final BadCreditHistory newInstance() {
    return new BadCreditHistory();
  }
}
