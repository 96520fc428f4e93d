/*
 * Names the clear-cache broadcast action and the listener told when ClearCacheCommand finishes;
 * the listener also carries failure and destroy-check methods.
 */
package com.cytavel.bundlelibrary.business.presenter.command;

import com.cytavel.corebundle.net.command.inter.DestroyCheck;
import com.cytavel.corebundle.net.command.inter.FailureCallback2;

public abstract interface ClearCacheContract
{
  public static final String ACTION_CLEAR_CACHE = "com.cytavel.clear.cache";

  public static abstract interface ClearCacheListener extends FailureCallback2, DestroyCheck
  {
    public abstract void onCacheCleared();
  }
}
