package com.cytavel.dbbundle.table.account;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link RedpacketHistory} (table `redpacket_history`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class RedpacketHistoryAdapter extends ModelAdapter<RedpacketHistory> {
  public RedpacketHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RedpacketHistory> getModelClass() {
    return RedpacketHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`redpacket_history`";
  }

  @Override
  public final RedpacketHistory newInstance() {
    return new RedpacketHistory();
  }
}
