/*
 * Wipes locally stored user data as an IO command: cache tables, WebView databases and cache
 * files, history records and the last-refresh-time preferences. After clearing, it broadcasts the
 * clear-cache action inside the app so other components can react. It then posts onCacheCleared to
 * the optional listener through the inherited main scheduler. LogoutCommand runs it with no
 * listener.
 */
package com.cytavel.bundlelibrary.business.presenter.command;

import android.content.Context;
import android.content.Intent;

import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.manager.AccountManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.FileUtils;

import java.io.File;

public class ClearCacheCommand extends AbstractIOCommand implements ClearCacheContract {
  private ClearCacheListener clearCacheListener;

  public ClearCacheCommand(Context context, ClearCacheListener clearCacheListener) {
    super(context);
    this.clearCacheListener = clearCacheListener;
  }

  private void clearWebCache(Context context) {
    // Deletion errors are printed and swallowed so the WebView cache directory is still removed
    // and run carries on.
    try {
      context.deleteDatabase("webview.db");
      context.deleteDatabase("webviewCache.db");
    } catch (Exception e) {
      e.printStackTrace();
    }
    String absolutePath = context.getCacheDir().getAbsolutePath();
    FileUtils.deleteFile(new File(absolutePath + "/webviewCache"));
  }

  public void run() {
    AccountManager.getInstance().getCacheDao().clearAll();
    AccountManager.getInstance().getCacheDao().clearTemp();
    clearWebCache(this.context);
    AccountManager.getInstance().getHistoryDao().clearSearchHistory();
    AccountManager.getInstance().getHistoryDao().clearRecent();
    AccountManager.getInstance().getHistoryDao().clearFavorites();
    AccountManager.getInstance().getHistoryDao().clearDrafts();
    AccountManager.getInstance().getHistoryDao().clearTrips();
    AccountManager.getInstance().getHistoryDao().clearRoutes();
    AccountManager.getInstance().getHistoryDao().clearMessages();
    AccountManager.getInstance().getHistoryDao().clearNotifications();
    PreferenceHelper.getPreferences(this.context, "last_refresh_time_new").clear();
    // Same string as ClearCacheContract.ACTION_CLEAR_CACHE; keep both in step or receivers
    // filtering on the constant will miss it.
    Intent intent = new Intent("com.cytavel.clear.cache");
    // to the app's own package, so the manifest's receivers get it (an implicit one reaches none)
    intent.setPackage(this.context.getPackageName());
    // Only receivers holding this permission get the broadcast.
    this.context.sendBroadcast(intent, "com.cytavel.permission.INNER_RECEIVER");
    // The listener may be null, as when LogoutCommand runs this; then nothing is posted.
    if (this.clearCacheListener != null) {
      this.mainScheduler.post(new Runnable() {
        public void run() {
          ClearCacheCommand.this.clearCacheListener.onCacheCleared();
        }
      });
    }
  }
}
