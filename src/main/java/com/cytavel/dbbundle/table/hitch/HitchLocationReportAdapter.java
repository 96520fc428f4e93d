package com.cytavel.dbbundle.table.hitch;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link HitchLocationReport} (table `hitch_location_report`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class HitchLocationReportAdapter extends ModelAdapter<HitchLocationReport> {
  public HitchLocationReportAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HitchLocationReport> getModelClass() {
    return HitchLocationReport.class;
  }

  @Override
  public final String getTableName() {
    return "`hitch_location_report`";
  }

  @Override
  public final HitchLocationReport newInstance() {
    return new HitchLocationReport();
  }
}
