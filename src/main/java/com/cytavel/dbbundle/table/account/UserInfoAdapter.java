package com.cytavel.dbbundle.table.account;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link UserInfo2} (table `uinfo`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class UserInfoAdapter extends ModelAdapter<UserInfo2> {
  public UserInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserInfo2> getModelClass() {
    return UserInfo2.class;
  }

  @Override
  public final String getTableName() {
    return "`uinfo`";
  }

  @Override
  public final UserInfo2 newInstance() {
    return new UserInfo2();
  }
}
