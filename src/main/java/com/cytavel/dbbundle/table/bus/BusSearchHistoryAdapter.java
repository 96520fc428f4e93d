package com.cytavel.dbbundle.table.bus;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link BusSearchHistory} (table `bus_search_his`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class BusSearchHistoryAdapter extends ModelAdapter<BusSearchHistory> {
  public BusSearchHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BusSearchHistory> getModelClass() {
    return BusSearchHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`bus_search_his`";
  }

  @Override
  public final BusSearchHistory newInstance() {
    return new BusSearchHistory();
  }
}
