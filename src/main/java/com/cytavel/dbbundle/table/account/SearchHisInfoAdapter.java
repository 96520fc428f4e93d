package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.model.data.ParkPoint;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link ParkPoint} (table `search_his_info`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class SearchHisInfoAdapter extends ModelAdapter<ParkPoint> {
  public SearchHisInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ParkPoint> getModelClass() {
    return ParkPoint.class;
  }

  @Override
  public final String getTableName() {
    return "`search_his_info`";
  }

  @Override
  public final ParkPoint newInstance() {
    return new ParkPoint();
  }
}
