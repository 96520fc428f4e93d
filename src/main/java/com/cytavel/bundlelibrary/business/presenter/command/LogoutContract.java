/*
 * Command type for logout, with the callback LogoutCommand posts to when done; that callback also
 * extends FailureCallback2 and DestroyCheck.
 */
package com.cytavel.bundlelibrary.business.presenter.command;

import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.DestroyCheck;
import com.cytavel.corebundle.net.command.inter.FailureCallback2;

public abstract interface LogoutContract
  extends Command
{
  public static abstract interface LogoutCallback
    extends FailureCallback2, DestroyCheck
  {
    public abstract void onLogoutFinish();
  }
}
