/*
 * Logs the user out as an IO command: clears the stored profile and session, stops networking,
 * starts a cache wipe and posts onLogoutFinish to the callback.
 */
package com.cytavel.bundlelibrary.business.presenter.command;

import android.content.Context;

import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.manager.AccountManager;

public class LogoutCommand
  extends AbstractIOCommand
  implements LogoutContract
{
  private LogoutContract.LogoutCallback logoutCallback;
  
  public LogoutCommand(Context context, LogoutContract.LogoutCallback logoutCallback)
  {
    super(context);
    this.logoutCallback = logoutCallback;
  }
  
  public void run()
  {
    AccountManager.getInstance().getUserDao().clearProfile();
    AccountManager.getInstance().getUserDao().clearSession();
    CKNetworkingHelper.stop(this.context);
    // Run with no listener, and onLogoutFinish is posted right after execute returns, without
    // waiting for any cache-cleared signal.
    new ClearCacheCommand(this.context, null).execute();
    if (this.logoutCallback != null)
    {
      this.mainScheduler.post(new Runnable()
      {
        public void run()
        {
          LogoutCommand.this.logoutCallback.onLogoutFinish();
        }
      });
    }
  }
}
