package com.cytavel.dbbundle.table.account;

import com.cytavel.dbbundle.model.data.LoginAccount;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's generated adapter of {@link LoginAccount} (table `login_account`), in its plainest form: the columns come from
 * the model's annotations.
 */
public final class LoginAccountAdapter extends ModelAdapter<LoginAccount> {
  public LoginAccountAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LoginAccount> getModelClass() {
    return LoginAccount.class;
  }

  @Override
  public final String getTableName() {
    return "`login_account`";
  }

  @Override
  public final LoginAccount newInstance() {
    return new LoginAccount();
  }
}
