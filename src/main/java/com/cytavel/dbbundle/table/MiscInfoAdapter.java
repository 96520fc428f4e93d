package com.cytavel.dbbundle.table;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link MiscInfo} (table `misc`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class MiscInfoAdapter extends ModelAdapter<MiscInfo> {
  public MiscInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MiscInfo> getModelClass() {
    return MiscInfo.class;
  }

  @Override
  public final String getTableName() {
    return "`misc`";
  }

  @Override
  public final MiscInfo newInstance() {
    return new MiscInfo();
  }
}
