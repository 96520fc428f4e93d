package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.model.data.LoginInfo2;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link LoginInfo2} (table `login_info`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class LoginInfoAdapter extends ModelAdapter<LoginInfo2> {
  public LoginInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LoginInfo2> getModelClass() {
    return LoginInfo2.class;
  }

  @Override
  public final String getTableName() {
    return "`login_info`";
  }

  @Override
  public final LoginInfo2 newInstance() {
    return new LoginInfo2();
  }
}
