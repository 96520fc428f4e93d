/*
 * Runs a mini-program app inside a fragment-hosting activity. startEmbedApp builds a
 * PrepareContext and runs a subclass-supplied PrepareController off the main thread. The
 * controller reports progress through the PrepareCallback methods here. The first of showLoading,
 * prepareFail or prepareFinish starts the app once on the main thread, with a start action that
 * matches its stage. Every callback then sends a numbered IPC message keyed by the start token.
 * The activity lifecycle and input methods forward to the AppNode once it exists, and
 * doCommonDestroy tears everything down at most once.
 */
package com.mpaas.mriver.integration.halfscreen.embed;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ParamUtils;
import com.alibaba.ariver.app.api.activity.StartAction;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy;
import com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.app.ipc.IpcServerUtils;
import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.StepType;

/**
 * Subclasses supply the PrepareController and the AppContext, which lets the same start flow drive
 * different hosting views.
 */
public abstract class EmbedFragmentHelper implements PrepareCallback {

  /**
   * Invoked from startAppInner after the context is bound and before the start action runs, so the
   * receiver sees a bound but not yet started app.
   */
  public interface AppStartedCallback {
    void onAppStartedCallback(App app);
  }

  private static final String LOG_TAG = "AriverApp:EmbedFragmentHelper";

  /**
   * Used as the context for preparation, for the app context, and by the IPC channel to report
   * whether the activity is finishing.
   */
  private FragmentActivity mActivity;
  private AppStartedCallback appStartedCallback;
  /**
   * Null until startAppInner runs, so lifecycle and key forwarding before then does nothing.
   */
  private AppNode mApp;
  private AppContext mAppContext;
  /**
   * Set by startEmbedApp; every callback and doCommonDestroy read it, so startEmbedApp must be
   * called first.
   */
  private PrepareContext mPrepareContext;
  private StartClientBundle mStartClientBundle;
  /**
   * One-shot guard set in startAppInner on the main thread; the callbacks test it first, so only
   * the first stage to arrive decides the start action.
   */
  private boolean mAlreadyStarted;
  private boolean mAlreadyDoDestroyed = false;

  public EmbedFragmentHelper(FragmentActivity activity) {
    mActivity = activity;
  }

  public void startEmbedApp(final String appId, Bundle startParams,
      Bundle sceneParams, AppStartedCallback callback) {
    RVLogger.d(LOG_TAG, "startEmbedApp:" + appId);
    appStartedCallback = callback;
    final Bundle finalStartParams = BundleUtils.clone(startParams);
    final Bundle finalSceneParams = BundleUtils.clone(sceneParams);
    // Keeps the caller's url under launcherParamUrl before createStartClient later passes the
    // "url" entry through ParamUtils.
    finalStartParams.putString("launcherParamUrl", BundleUtils
        .getString(finalStartParams, "url"));
    finalStartParams.putString("appId", appId);
    // setupTimeStamp uses the monotonic clock to measure setup time. startToken is wall-clock
    // milliseconds, and it keys the IPC channel, the app lookup and every client message.
    finalSceneParams.putLong("setupTimeStamp", SystemClock.elapsedRealtime());
    finalSceneParams.putLong("startToken", System.currentTimeMillis());
    mPrepareContext = new PrepareContext(mActivity, appId, finalStartParams, finalSceneParams);
    final PrepareController controller = createPrepareController(mPrepareContext, this);
    // moveToNext runs on the URGENT_DISPLAY executor, so callbacks may arrive off the main thread.
    // For that reason showLoading, prepareFail and startApp post their work to the main thread.
    ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
      @Override
      public void run() {
        controller.moveToNext();
      }
    });

  }

  public StartClientBundle getStartClientBundle() {
    return mStartClientBundle;
  }

  public App getApp() {
    return mApp;
  }

  /**********************Activity****************************/
  protected abstract PrepareController createPrepareController(PrepareContext prepareContext,
      PrepareCallback callback);

  public void onResume() {
    RVLogger.d(LOG_TAG, "onResume");
    if (mApp != null) {
      mApp.resume();
    }
  }

  /**
   * Results go to ActivityResultPoint extensions bound to the app node; they are dropped if no app
   * has started yet.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mApp != null) {
      ActivityResultPoint activityResultPoint =
          ExtensionPoint.as(ActivityResultPoint.class).
              node(mApp).create();
      activityResultPoint.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onRequestPermissionResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (mApp != null && !mApp.isDestroyed()) {
      // deliver request permission results to all running child pages while the app is not destroyed
      for (int i = 0, count = mApp.getChildCount(); i < count; i++) {
        Page page = mApp.getPageByIndex(i);
        if (page.getPageContext() != null) {
          page.getPageContext().getEmbedViewManager().onRequestPermissionResult(requestCode,
              permissions, grantResults);
        }
      }
    }
    //forward the result to the native permission request proxy
    RVProxy.get(RVNativePermissionRequestProxy.class).onRequestPermissionResult(requestCode, permissions, grantResults);
  }

  /**
   * finishAndRemoveTask, finish and onDestroy all funnel into doCommonDestroy, which is guarded,
   * so calling more than one of them is harmless.
   */
  public void finishAndRemoveTask() {
    doCommonDestroy();
  }

  public void finish() {
    doCommonDestroy();
  }

  public void onDestroy() {
    doCommonDestroy();
  }

  public void onStop() {
    RVLogger.d(LOG_TAG, "onStop");
  }

  public void onPause() {
    RVLogger.d(LOG_TAG, "onResume");
    if (mApp != null) {
      mApp.pause();
    }
  }

  public void onUserInteraction() {
    if (mApp != null) {
      mApp.onUserInteraction();
    }
  }

  public void onUserLeaveHint() {
    if (mApp != null) {
      mApp.onUserLeaveHint();
    }
  }

  /**
   * Returns true only when the app consumed the press. On the first page, or before any app
   * exists, it returns false and leaves back handling to the host. Otherwise a BackKeyDownPoint
   * extension can intercept; with none it defaults to false, and the app's own backPressed result
   * is returned.
   */
  public boolean onBackPressed() {
    if (mApp != null) {
      if (mApp.isFirstPage()) {
        RVLogger.d(LOG_TAG, "first page onBackPressed");
      } else {
        BackKeyDownPoint backKeyDownPoint =
            ExtensionPoint.as(BackKeyDownPoint.class).
                node(mApp).defaultValue(false).create();
        Boolean intercepted = backKeyDownPoint.intercept(mApp);
        if (intercepted != null && intercepted) {
          return true;
        }
        return mApp.backPressed();
      }
    }
    return false;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    RVLogger.d(LOG_TAG, "onKeyDown " + keyCode);
    // Only the initial back press counts, with a repeat count of 0; a held key's repeats and all
    // other keys fall through to false. The key code is read from the event.
    boolean isKeyBack = (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
    if (isKeyBack) {
      if (mApp != null && mApp.isFirstPage()) {
        RVLogger.d(LOG_TAG, "first page onBackPressed");
      } else {
        if (mApp != null) {
          BackKeyDownPoint backKeyDownPoint =
              ExtensionPoint.as(BackKeyDownPoint.class).
                  node(mApp).defaultValue(false).create();
          Boolean intercepted = backKeyDownPoint.intercept(mApp);
          if (intercepted != null && intercepted) {
            return true;
          }
          return mApp.backPressed();
        }
      }
    }
    return false;
  }

  protected abstract AppContext createAppContext(final App app, FragmentActivity activity);

  /**
   * Synchronized together with mAlreadyDoDestroyed, so the teardown runs at most once even if
   * called from several threads or lifecycle paths.
   */
  public synchronized void doCommonDestroy() {
    if (mAlreadyDoDestroyed) {
      return;
    }
    mAlreadyDoDestroyed = true;
    IpcChannelManager.getInstance().unRegisterClientChannel(
        mPrepareContext.getSceneParams().getLong("startToken"));
    // A live app is exited; otherwise only the app context, if one was ever created, is destroyed
    // directly.
    if (mApp != null && !mApp.isDestroyed()) {
      RVLogger.w(LOG_TAG, "doCommonDestroy force mApp.destroy with count: " + mApp.getChildCount());
      mApp.exit();
    } else if (mAppContext != null) {
      mAppContext.destroy();
    }
  }

  /***************************PrepareCommon****************************/
  @Override public void showLoading(final boolean shouldWaitLoadingEnd, final EntryInfo loadingInfo) {
    RVLogger.d(LOG_TAG, "updateLoading: " + loadingInfo);
    // Preparation may call this from a worker thread, so the work is posted to the main thread
    // where mAlreadyStarted is read and written.
    ExecutorUtils.runOnMain(new Runnable() {
      @Override
      public void run() {
        showLoadingOnInner(shouldWaitLoadingEnd,loadingInfo);
      }
    });
  }

  private void showLoadingOnInner(final boolean shouldWaitLoadingEnd, final EntryInfo loadingInfo) {
    RVLogger.d(LOG_TAG, "updateLoading: " + loadingInfo);
    // The first loading report starts the app with SHOW_LOADING and needWaitIpc true, so the
    // client waits for later IPC messages. The prepare step ordinal, or -1 when there is none, is
    // recorded first so the client can read it.
    if (!mAlreadyStarted) {
      StepType prepareStepType = mPrepareContext.getAppCreateStepType();
      mPrepareContext.getSceneParams().putInt("prepareStepType", prepareStepType == null ? -1 : prepareStepType.ordinal());
      PrepareCallbackParam callbackParams = new PrepareCallbackParam(mPrepareContext);
      callbackParams.action = StartAction.SHOW_LOADING;
      callbackParams.needWaitIpc = true;
      startApp(callbackParams);
    }

    // Sent on every call, including the one that just started the app, with what-code 0, which
    // differs from the 1 to 4 the other callbacks use.
    Bundle ipcMessage = new Bundle();
    ipcMessage.putParcelable("entryInfo", loadingInfo);
    ipcMessage.putBoolean("needWaitLoadingAnim", shouldWaitLoadingEnd);
    IpcServerUtils
        .sendMsgToClient(mPrepareContext.getAppId(), mPrepareContext.getSceneParams().getLong("startToken"), 0, ipcMessage);
  }

  /**
   * Never starts the app. It only forwards the new entry info with code 1, on the caller's thread.
   */
  @Override public void updateLoading(final EntryInfo loadingInfo) {
    RVLogger.d(LOG_TAG, "updateLoading: " + loadingInfo);

    Bundle ipcMessage = new Bundle();
    ipcMessage.putParcelable("entryInfo", loadingInfo);
    IpcServerUtils
        .sendMsgToClient(mPrepareContext.getAppId(), mPrepareContext.getSceneParams().getLong("startToken"), 1,
            ipcMessage);
  }

  @Override public void prepareFail(final PrepareData prepareData, final PrepareException prepareException) {
    RVLogger.e(LOG_TAG, "prepareFail!", prepareException);
    ExecutorUtils.runOnMain(new Runnable() {
      @Override public void run() {
        prepareFailOnInner(prepareData, prepareException);
      }
    });
  }

  private void prepareFailOnInner(final PrepareData prepareData, final PrepareException prepareException) {
    // If preparation fails before any start, the app is still started with SHOW_ERROR, so the
    // splash view can show the failure. needWaitIpc is false because no further progress will
    // follow.
    if (!mAlreadyStarted) {
      PrepareCallbackParam callbackParams = new PrepareCallbackParam(mPrepareContext);
      callbackParams.action = StartAction.SHOW_ERROR;
      callbackParams.needWaitIpc = false;
      if (callbackParams.sceneParams == null) {
        callbackParams.sceneParams = new Bundle();
      }
      callbackParams.sceneParams.putString("prepareExceptionCode", prepareException.getCode());
      callbackParams.sceneParams.putString("prepareExceptionMessage", prepareException.getMessage());
      startApp(callbackParams);
    }

    Bundle ipcMessage = new Bundle();
    // Sets the loader Bundle uses when it later unparcels prepareData.
    ipcMessage.setClassLoader(EmbedFragmentHelper.class.getClassLoader());
    //if the exception is not null, transfer the exception code and messages
    if (prepareException != null) {
      ipcMessage.putString("prepareExceptionCode", prepareException.getCode());
      ipcMessage.putString("prepareExceptionMessage", prepareException.getMessage());
    }
    ipcMessage.putParcelable("prepareData", prepareData);

    IpcServerUtils
        .sendMsgToClient(mPrepareContext.getAppId(), mPrepareContext.getSceneParams().getLong("startToken"), 3,
            ipcMessage);
  }

  @Override
  public void prepareFinish(final PrepareData prepareData, final AppModel appModel, final Bundle startParams, final Bundle sceneParams) {
    RVLogger.d(LOG_TAG, "prepareFinish");
    // A successful preparation that arrives before any loading report starts the app directly. If
    // the app was already started for loading, only the IPC message below is sent.
    if (!mAlreadyStarted) {
      PrepareCallbackParam callbackParams = new PrepareCallbackParam(mPrepareContext);
      callbackParams.needWaitIpc = false;
      callbackParams.action = StartAction.DIRECT_START;
      callbackParams.startParams = startParams;
      callbackParams.sceneParams = sceneParams;
      startApp(callbackParams);
    }

    // Code 2 carries whichever of start params, scene params and app model are non-null, plus
    // prepareData.
    Bundle ipcMessage = new Bundle();
    if (startParams != null) {
      ipcMessage.putParcelable("startParams", startParams);
    }
    if (sceneParams != null) {
      ipcMessage.putParcelable("sceneParams", sceneParams);
    }
    if (appModel != null) {
      ipcMessage.putParcelable("appInfo", appModel);
    }
    ipcMessage.putParcelable("prepareData", prepareData);
    IpcServerUtils.sendMsgToClient(mPrepareContext.getAppId(), mPrepareContext.getSceneParams().getLong("startToken"), 2, ipcMessage);
  }

  /**
   * Logs the calling stack through a throwaway Throwable for diagnosis. It then sends code 4
   * without starting or destroying anything.
   */
  @Override public void prepareAbort() {
    RVLogger.d(LOG_TAG,
        "forceFinish from stack: " + Log.getStackTraceString(new Throwable("Just Print")));
    Bundle ipcData = new Bundle();
    ipcData.putString("prepareAbortReason", "Finish from mStartToken!");
    IpcServerUtils
        .sendMsgToClient(mPrepareContext.getAppId(), mPrepareContext.getSceneParams().getLong("startToken"), 4, ipcData);
  }

  /**
   * Writes app info, app type, entry info, timing and needWaitIpc into the prepare context's scene
   * params. The returned bundle references those params together with its start params. Of
   * callbackParams it reads only appInfo, needWaitIpc and action, and a null action becomes
   * DIRECT_START.
   */
  protected StartClientBundle createStartClient(PrepareCallbackParam callbackParams) {
    Bundle finalSceneParams = mPrepareContext.getSceneParams();
    if (callbackParams.appInfo != null) {
      finalSceneParams.putParcelable("appInfo", callbackParams.appInfo);
    }
    if (!TextUtils.isEmpty(mPrepareContext.appType)) {
      finalSceneParams.putString("appType", mPrepareContext.appType);
    }
    EntryInfo entryInfo = mPrepareContext.getEntryInfo();
    if (entryInfo != null) {
      finalSceneParams.putParcelable("entryInfo", entryInfo);
    }
    finalSceneParams.putLong("ariverStartClientTime", SystemClock.elapsedRealtime());
    finalSceneParams.putBoolean("needWaitIpc", callbackParams.needWaitIpc);
    Bundle finalStartParams = mPrepareContext.getStartParams();
    // The url is unified first so that magic options are parsed from the resulting url before all
    // remaining params are unified.
    ParamUtils.unify(finalStartParams, "url", false);
    ParamUtils.parseMagicOptions(finalStartParams, BundleUtils.getString(finalStartParams, "url"));
    ParamUtils.unifyAll(mPrepareContext.getStartParams(), false);

    StartClientBundle startClientBundle = new StartClientBundle();
    startClientBundle.appId = mPrepareContext.getAppId();
    startClientBundle.appType = mPrepareContext.appType;
    startClientBundle.startToken = mPrepareContext.getSceneParams().getLong("startToken");
    startClientBundle.startParams = finalStartParams;
    startClientBundle.sceneParams = finalSceneParams;
    startClientBundle.needWaitIpc = callbackParams.needWaitIpc;
    if (callbackParams.action != null) {
      startClientBundle.startAction = callbackParams.action;
    } else {
      startClientBundle.startAction = StartAction.DIRECT_START;
    }
    finalSceneParams.putLong("setupEndTimeStamp", SystemClock.elapsedRealtime());
    return startClientBundle;
  }

  @Override
  public void startApp(final PrepareCallbackParam callbackParams) {
    ExecutorUtils.runOnMain(new Runnable() {
      @Override public void run() {
        startAppInner(callbackParams);
      }
    });
  }

  public void startAppInner(PrepareCallbackParam callbackParams) {
    // Both the flag check and the flag set run on the main thread. If two callbacks queue startApp
    // before the first runs, the second still returns here.
    if (mAlreadyStarted) {
      return;
    }
    mAlreadyStarted = true;

    mStartClientBundle = createStartClient(callbackParams);
    // An app already running under this start token is reused and has the new params merged into
    // it. Otherwise AppManager starts a fresh one.
    mApp = (AppNode) RVProxy.get(AppManager.class).findAppByToken(mStartClientBundle.startToken);
    if (mApp != null) {
      RVLogger.d(LOG_TAG, "onCreate find quickStarted app! " + mApp);
      mApp.getStartParams().putAll(mStartClientBundle.startParams);
      mApp.getSceneParams().putAll(mStartClientBundle.sceneParams);
    } else {
      mApp = (AppNode) RVProxy.get(AppManager.class).startApp(
          mStartClientBundle.appId,
          mStartClientBundle.startParams, mStartClientBundle.sceneParams);
    }
    mAppContext = createAppContext(mApp, mActivity);
    RVProxy.get(RVPerformanceTracker.class).init("RV_APP_STARTUP", mApp.getAppId(), mStartClientBundle.startToken,
        mApp.getStartUrl());
    mApp.bindContext(mAppContext);

    if(appStartedCallback != null) {
      appStartedCallback.onAppStartedCallback(mApp);
    }

    // SHOW_LOADING and SHOW_ERROR only update the splash view, when the context provides one, and
    // leave the app unstarted. Only DIRECT_START calls start.
    switch (mStartClientBundle.startAction) {
      case DIRECT_START:
        mApp.start();
        break;
      case SHOW_LOADING:
        // Put into the scene params by createStartClient when the prepare context has entry info.
        EntryInfo entryInfo = BundleUtils.getParcelable(mApp.getSceneParams(), "entryInfo");
        if (mAppContext.getSplashView() != null) {
          mAppContext.getSplashView().showLoading(entryInfo);
        }
        break;
      case SHOW_ERROR:
        String exceptionCode = BundleUtils.getString(mApp.getSceneParams(), "prepareExceptionCode");
        String exceptionMessage = BundleUtils.getString(mApp.getSceneParams(), "prepareExceptionMessage");
        if (mAppContext.getSplashView() != null) {
          mAppContext.getSplashView().showError(exceptionCode, exceptionMessage, null);
        }
    }

    // In the main process, messages for this token are routed to the in-process ClientMsgReceiver.
    // The channel reports finishing from the host activity.
    if (ProcessUtils.isMainProcess()) {
      IpcChannelManager.getInstance().registerClientChannel(
          mApp.getStartToken(), new IIpcChannel.Stub() {
            @Override
            public void sendMessage(IpcMessage message) {
              ClientMsgReceiver.getInstance().handleMessage(message);
            }

            @Override
            public boolean isFinishing() {
              return mActivity.isFinishing();
            }
          });
    }
    // Notified last, once the start action and the IPC channel are in place.
    ActivityHelperOnCreateFinishedPoint activityHelperOnCreateFinishedPoint =
        ExtensionPoint.as(ActivityHelperOnCreateFinishedPoint.class).node(mApp).create();
    activityHelperOnCreateFinishedPoint.onActivityHelperOnCreateFinished(mApp, mActivity, mStartClientBundle);
  }

}
