package com.cytavel.dbbundle.table.server;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link ServerInfo2} (table `server_info`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class ServerInfoAdapter extends ModelAdapter<ServerInfo2> {
  public ServerInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ServerInfo2> getModelClass() {
    return ServerInfo2.class;
  }

  @Override
  public final String getTableName() {
    return "`server_info`";
  }

  @Override
  public final ServerInfo2 newInstance() {
    return new ServerInfo2();
  }
}
