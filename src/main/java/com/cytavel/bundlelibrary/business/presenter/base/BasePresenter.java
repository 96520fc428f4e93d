/*
 * Base class for presenters that holds a Context, an optional error view and a coroutine scope
 * holder. API cancel and failure callbacks pass through final methods into overridable onCanceled
 * and onFailed. By default these hide any loading indicator and show the error text. The lifecycle
 * owner found in the constructor backs the RxJava autoDispose helpers, and onDestroy marks the
 * presenter destroyed for isDestroy and cancels the scope. The deprecated remote helpers bind a
 * RemoteTransactor through RemoteFactory and hand the resulting interface to a callback.
 */
package com.cytavel.bundlelibrary.business.presenter.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.scope.ScopeHolder;
import com.cytavel.corebundle.net.command.contract.CommandCallback;
import com.cytavel.corebundle.net.command.inter.DestroyCheck;
import com.cytavel.dbbundle.manager.AccountManager;
import com.cytavel.networking.http.core.callback.ApiStateCallback;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.transactorlibrary.RemoteAsyncInterface;
import com.cytavel.transactorlibrary.RemoteInterface;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor;
import com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import kotlinx.coroutines.Job;

public abstract class BasePresenter
   implements PresenterLifecycle, CommandCallback, DestroyCheck, ApiStateCallback {
  /**
   * Read by autoDispose and autoDisposeOn. It stays null when neither constructor argument is a
   * LifecycleOwner, and must then be set through setLifecycleOwner before those helpers are
   * called.
   */
  public LifecycleOwner lifecycleOwner;
  protected Context context;
  protected ContextView errorMessageView;
  protected ScopeHolder coroutine;
  /**
   * Set only in onDestroy and never reset, so isDestroy stays true from then on.
   */
  private boolean destroyed;

  public BasePresenter(Context context, ContextView contextView) {
    this(context, contextView, null);
  }

  /**
   * The view is checked before the context, so when both are LifecycleOwners the view's lifecycle
   * is used; parent is null when the two-argument constructor is used.
   */
  public BasePresenter(Context context, ContextView contextView, Job parent) {
    this.context = context;
    this.errorMessageView = contextView;
    this.coroutine = new ScopeHolder(parent);
    if ((contextView instanceof LifecycleOwner)) {
      setLifecycleOwner((LifecycleOwner)contextView);
    } else if ((context instanceof LifecycleOwner)) {
      setLifecycleOwner((LifecycleOwner)context);
    }
  }

  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    this.lifecycleOwner = lifecycleOwner;
  }

  public String getString(int resId) {
    return this.context.getString(resId);
  }

  protected String getString(int resId, Object... formatArgs) {
    return this.context.getString(resId, formatArgs);
  }

  public Context getContext() {
    return this.context;
  }

  /**
   * Both checks are independent, so a view implementing AlertView2 and DialogView gets hideLoading
   * twice; any other view type, or a null view, is skipped.
   */
  protected void hideLoadingView() {
    if ((this.errorMessageView instanceof AlertView2)) {
      ((AlertView2)this.errorMessageView).hideLoading();
    }
    if ((this.errorMessageView instanceof DialogView)) {
      ((DialogView)this.errorMessageView).hideLoading();
    }
  }

  /**
   * Final, so subclasses customise cancellation by overriding onCanceled rather than this
   * ApiStateCallback entry point.
   */
  public final void onApiCanceled() {
    onCanceled();
  }

  /**
   * Final for the same reason: failure handling belongs in onFailed.
   */
  public final void onApiFailed(int errorCode, String errorMsg) {
    onFailed(errorCode, errorMsg);
  }

  public void onCanceled() {
    hideLoadingView();
  }

  public void onCreate() {}

  /**
   * Subclasses overriding this should call super so the destroyed flag and the scope cancellation
   * still happen.
   */
  public void onDestroy() {
    this.destroyed = true;
    this.coroutine.cancel();
  }

  /**
   * Loading is hidden first; only the view is null-checked, so a null or empty errorMsg is still
   * passed to showError.
   */
  public void onFailed(int errorCode, String errorMsg) {
    hideLoadingView();
    if (this.errorMessageView != null) {
      this.errorMessageView.showError(errorMsg);
    }
  }

  public void onLowMemory() {}

  public void onPause() {}

  public void onResume() {}

  public void onStop() {}

  public boolean isDestroy() {
    return this.destroyed;
  }

  @Deprecated
  protected <T extends RemoteCallback2> void remoteRequest(String action, String target, T callback) {
    if (!(this.context instanceof Activity)) {
      return;
    }
    RemoteFactory.requestRemote(RemoteTransactor.class, (Activity)this.context, new Intent(action), new RemoteFactory.OnRemoteStateListener() {
      public void bindRemote(RemoteTransactor transactor) {
        Bundle bundle = new Bundle();
        // The target reaches getRemoteInterface inside the bundle under the key "target".
        bundle.putString("target", target);
        RemoteInterface remoteInterface = transactor.getRemoteInterface(RemoteInterface.class, bundle);
        if (callback != null) {
          callback.onResult(remoteInterface);
        }
      }

      public void onFailed(String error) {
        // Only callbacks that also implement RemoteFailureCallback hear of the failure; the log
        // line below is written for every failure.
        if ((callback instanceof BasePresenter.RemoteFailureCallback)) {
          ((BasePresenter.RemoteFailureCallback)callback).onError(error);
        }
        Logger2.log("abstract presenter remote request action:" + action + "  target:" + target + "  error ==>" + error);
      }

      public void onRemotePrepared(IRemoteContext remoteContext) {
        // Assumes the prepared context is a RemoteTransactor, matching the class passed to
        // requestRemote; any other type throws ClassCastException here.
        bindRemote((RemoteTransactor)remoteContext);
      }
    });
  }

  @Deprecated
  protected <T extends AsyncRemoteCallback> void remoteAsyncRequest(String action, String target, T callback) {
    if (!(this.context instanceof Activity)) {
      return;
    }
    RemoteFactory.requestRemote(RemoteTransactor.class, (Activity)this.context, new Intent(action), new RemoteFactory.OnRemoteStateListener() {
      public void bindRemote(RemoteTransactor transactor) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        RemoteAsyncInterface remoteInterface = transactor.getRemoteInterface(RemoteAsyncInterface.class, bundle);
        if (callback != null) {
          callback.onResult(remoteInterface);
        }
      }

      public void onFailed(String error) {
        if ((callback instanceof BasePresenter.RemoteFailureCallback)) {
          ((BasePresenter.RemoteFailureCallback)callback).onError(error);
        }
        Logger2.log("abstract presenter async remote request action:" + action + "  target:" + target + "  error ==>" + error);
      }

      public void onRemotePrepared(IRemoteContext remoteContext) {
        bindRemote((RemoteTransactor)remoteContext);
      }
    });
  }

  protected boolean isLogin() {
    // Logged in means the stored token is neither null nor zero-length; no other check on the
    // token is made here.
    return !TextUtils.isEmpty(AccountManager.getInstance().getUserDao().getToken());
  }

  /**
   * The disposal point comes from the lifecycle provider's mapping of the current event; throws
   * IllegalStateException when no lifecycle owner is set.
   */
  protected <T> AutoDisposeConverter<T> autoDispose() {
    throwIfLifecycleIsNull();
    return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this.lifecycleOwner)));
  }

  /**
   * Like autoDispose, but subscriptions are disposed when the given lifecycle event arrives.
   */
  protected <T> AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event event) {
    throwIfLifecycleIsNull();
    return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this.lifecycleOwner), event));
  }

  private void throwIfLifecycleIsNull() {
    if (this.lifecycleOwner == null) {
      // The message asks the developer to make the view a LifecycleOwner or, for a view that is
      // neither an activity nor a fragment, to pass one through setLifecycleOwner.
      throw new IllegalStateException("lifecycleOwner为空, 请检查view是否为LifecycleOwner的实例\n 如果view 不是一个activity 或者 fragment的实例，需要手动通过setLifecycleOwner 传入");
    }
  }

  @Deprecated
  public static abstract interface RemoteCallback2 {
    public abstract void onResult(RemoteInterface remoteInterface);
  }

  @Deprecated
  public static abstract interface AsyncRemoteCallback {
    public abstract void onResult(RemoteAsyncInterface remoteInterface);
  }

  @Deprecated
  protected static abstract interface RemoteFailureCallback extends BasePresenter.RemoteCallback2 {
    public abstract void onError(String error);
  }
}
