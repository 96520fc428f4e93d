package com.cytavel.dbbundle.table.search;

import com.cytavel.dbbundle.model.search.SearchHistory;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link SearchHistory} (table `search_his`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class SearchHistoryAdapter extends ModelAdapter<SearchHistory> {
  public SearchHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SearchHistory> getModelClass() {
    return SearchHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`search_his`";
  }

  @Override
  public final SearchHistory newInstance() {
    return new SearchHistory();
  }
}
