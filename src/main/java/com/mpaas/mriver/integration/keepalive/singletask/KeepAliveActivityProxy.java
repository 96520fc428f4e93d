/*
 * Presents a FragmentActivity that lends its identity to the mini-app runtime while the real
 * window, content and activity launching belong to a swappable FragmentKeepAliveBase, so one
 * running app can outlive the activity that shows it. Window, content, start and finish calls go
 * to mRealActivity, while storage, package and resource calls go to mBaseContext, which is the
 * bound activity's base context and later the application context. The app's own lifecycle runs
 * through ActivityHelper, created in onCreate and dropped in doCommonDestroy. setActivity must run
 * before onCreate or restoreFragment, because getIntent and setContentView do nothing useful while
 * no activity is bound. The "need_keep_alive" app flag is set by moveBackForKeepAlive and cleared
 * on each onResume, and setAlive opens a 200 ms window read by isAlive.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.app.NebulaAppContext;
import com.mpaas.mriver.integration.extensions.DebugConsoleExtension;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 将Activity与Context的调用转发给真实的FragmentKeepAliveBase，
 * 自身的生命周期逻辑通过ActivityHelper处理
 */

public class KeepAliveActivityProxy extends FragmentActivity {
    /**
     * Created in onCreate and set to null by doCommonDestroy. Every lifecycle forward checks it
     * for null, so those forwards do nothing outside that span. restoreFragment reads it without a
     * check.
     */
    protected ActivityHelper mActivityHelper;

    private static final String TAG = "NebulaActivityProxy";
    //当前真实的Activity
    private FragmentKeepAliveBase mRealActivity;

    /**
     * Captured on each non-null setActivity. setActivity(null) leaves this, mBaseContext and
     * mApplicationContext holding the previous values.
     */
    private Class mRealActivityClass;
    //真实Activity的Base Context
    private  Context mBaseContext;

    /**
     * Process context from ProcessUtils. doCommonDestroy installs it as mBaseContext, so the
     * Context forwards keep answering after the real activity is released.
     */
    private Context mApplicationContext;

    /**
     * True only between setAlive and the delayed reset. setActivity also clears it at once.
     */
    private boolean mAlive = false;

    /**
     * Bound to the main looper, so the delayed reset always runs on the UI thread, whatever thread
     * called setAlive.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a single instance so removeCallbacks in setAlive and setActivity can cancel a
     * pending reset before another is posted.
     */
    private Runnable mAliveCheckRunnable = new Runnable() {
        @Override
        public void run() {
            mAlive = false;
            RVLogger.d(TAG, "setAliveDelay: " + mAlive);
        }
    };

    /**
     * 构造Proxy
     */
    public KeepAliveActivityProxy(FragmentKeepAliveBase FragmentKeepAliveBase) {
        // Field initializers run before this body, so mHandler and mAliveCheckRunnable already
        // exist when setActivity cancels callbacks. mBaseContext is still null here, so the first
        // non-null activity also gets attached as this wrapper's base.
        setActivity(FragmentKeepAliveBase);
    }

    /**
     * 设置当前的Activity
     */
    public void setActivity(FragmentKeepAliveBase realActivity) {
        // Rebinding starts out "not alive". Cancelling the runnable stops an old reset from firing
        // after a later setAlive.
        mAlive = false;
        mHandler.removeCallbacks(mAliveCheckRunnable);
        RVLogger.d(TAG, "setActivity: " + realActivity);
        mRealActivity = realActivity;
        if (mRealActivity != null) {
            // getBaseContext is overridden to return mBaseContext, so this checks whether an
            // activity was ever bound, not ContextWrapper's own base. ContextWrapper rejects a
            // second attachBaseContext when its base is already set, so attaching only on the
            // first binding avoids that. After doCommonDestroy, mBaseContext is the application
            // context, so no re-attach happens.
            if (getBaseContext() == null) {
                //如果自己的Context还没有被初始化，则进行初始化
                attachBaseContext(mRealActivity.getBaseContext());
            }
            // Refreshed on every binding. The file and package calls below then follow the newest
            // activity's context.
            mApplicationContext =  ProcessUtils.getContext();
            mBaseContext = mRealActivity.getBaseContext();
            mRealActivityClass = mRealActivity.getClass();
        }
    }

    /**
     * 设置自己的ActivityHelper，用于处理自身的逻辑
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RVLogger.d(TAG, "onCreate");
        // getIntent is forwarded to the real activity and is null when none is bound. The null
        // check keeps this logging step from throwing in that case.
        if (getIntent() != null) {
            // The key "ariverStartBundle" holds the StartClientBundle. Here it is only logged;
            // restoreFragment reads the same key to decide on a page refresh.
            StartClientBundle startBundle = BundleUtils.getParcelable(getIntent().getExtras(),
                    "ariverStartBundle");
            if (startBundle != null) {
                RVLogger.d(TAG, "sceneParams: " + BundleUtils.getBoolean(startBundle.sceneParams, "needWaitIpc", false) + " " + BundleUtils.getLong(startBundle.sceneParams, "ariverStartClientTime", 0));
            }
        }
        // The anonymous subclass makes the app's AppContext a NebulaAppContext bound to this
        // proxy, not to the real activity. The context therefore stays valid while real activities
        // are swapped underneath.
        mActivityHelper = new ActivityHelper(this) {
            @Override
            protected AppContext createAppContext(App app, FragmentActivity activity) {
                return new NebulaAppContext(getApp(), KeepAliveActivityProxy.this);
            }
        };
        // Params are read from the real activity's intent first. Then the main layout is inflated
        // into the real activity's window, since setContentView is forwarded, and only then does
        // the helper run its own onCreate; restoreFragment repeats this same sequence.
        mActivityHelper.setupParams(getIntent());
        setContentView(MriverResourceIds.layout.layout_mriver_main);
        mActivityHelper.onCreate();
    }

    public App getApp() {
        // Null before onCreate and after doCommonDestroy, which callers such as checkWhenExit and
        // restoreFragment test for.
        return mActivityHelper != null ? mActivityHelper.getApp() : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false with no helper, leaving the key event unconsumed.
        return mActivityHelper != null ? mActivityHelper.onKeyDown(keyCode, event) : false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mActivityHelper != null) {
            mActivityHelper.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityHelper != null) {
            mActivityHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityHelper != null) {

            try {
                // A result whose action is the platform's REQUEST_PERMISSIONS intent carries
                // permission names and grant results. When both arrays are present, they go to the
                // permission callback and the method returns, so onActivityResult is not also
                // called. If either array is missing, or reading throws, the exception is logged
                // and the data falls through to the normal result path.
                if (data != null && TextUtils.equals(data.getAction(), "android.content.pm.action.REQUEST_PERMISSIONS")) {
                    String[] permissions = data != null ? data.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") : new String[]{};
                    int[] grantResult = data != null ? data.getIntArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS") : new int[]{};
                    if (permissions != null && grantResult != null) {
                        mActivityHelper.onRequestPermissionResult(requestCode, permissions, grantResult);
                        return;
                    }
                }
            } catch (Throwable e) {
                RVLogger.w(TAG, "", e);
            }
            mActivityHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finishAndRemoveTask() {
        // Task removal is handled by the helper only; no call goes to the real activity or to
        // super.
        if (mActivityHelper != null ) {
            mActivityHelper.finishAndRemoveTask();
        }
    }

    /**
     * 调用真正Activity的finish方法
     */
    @Override
    public void finish() {
        // The real activity is finished through finishActivity first, then the helper finishes the
        // app. super.finish is not called, so the proxy object itself is never finished.
        if (mRealActivity != null) {
            mRealActivity.finishActivity();
        }
        if (mActivityHelper != null) {
            mActivityHelper.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Forwards only to the helper and leaves mActivityHelper set; doCommonDestroy is what
        // clears it.
        if (mActivityHelper != null) {
            mActivityHelper.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        if (mActivityHelper != null ) {
            mActivityHelper.onStop();
        }
    }

    @Override
    protected void onPause() {
        // Unlike onStop and onResume, pause also requires an App to exist.
        if (mActivityHelper != null && mActivityHelper.getApp() != null) {
            mActivityHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        if (mActivityHelper != null ) {
            mActivityHelper.onResume();
            // Clears the flag that moveBackForKeepAlive sets, so an app that came back to the
            // foreground is no longer marked for keeping alive.
            if (mActivityHelper.getApp() != null) {
                mActivityHelper.getApp().putBooleanValue("need_keep_alive", false);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        if (mActivityHelper != null) {
            mActivityHelper.onUserLeaveHint();
        }
    }

    @Override
    public void onUserInteraction() {
        if (mActivityHelper != null) {
            mActivityHelper.onUserInteraction();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivityHelper != null) {
            mActivityHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 调用真正Activity的startActivity方法
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Launches go through the real activity, so started activities and results are tied to the
        // activity that owns the window. With none bound, the call does nothing and throws
        // nothing.
        if (mRealActivity != null) {
            mRealActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(String who, Intent intent, int requestCode,
                                       Bundle options) {
        // The who argument is not passed on; the request goes through the real activity's
        // three-argument overload.
        if (mRealActivity != null) {
            mRealActivity.startActivityForResult(intent, requestCode, options);
        }
    }
    /**
     * 调用真正Activity的startActivityFromFragment方法
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (mRealActivity != null) {
            mRealActivity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    /**
     * 调用真正Activity的startIntentSenderForResult方法
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        if (mRealActivity != null) {
            mRealActivity.startIntentSenderForResult(intent, requestCode, fillInIntent,
                    flagsMask, flagsValues, extraFlags);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // Returns false when no real activity is bound, as if nothing was started.
        return mRealActivity != null ? mRealActivity.startActivityIfNeeded(intent, requestCode) : false;
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return mRealActivity != null ? mRealActivity.startActivityIfNeeded(intent, requestCode, options) : false;
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        if (mRealActivity != null) {
            mRealActivity.startActivityFromChild(child, intent, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        if (mRealActivity != null) {
            mRealActivity.startActivityFromChild(child, intent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent,
                                          int requestCode, Bundle options) {
        if (mRealActivity != null) {
            mRealActivity.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment,
                                          Intent intent, int requestCode) {
        if (mRealActivity != null) {
            mRealActivity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent,
                                           int requestCode, Intent fillInIntent, int flagsMask, int flagsValues,
                                           int extraFlags) throws IntentSender.SendIntentException {
        if (mRealActivity != null) {
            mRealActivity.startIntentSenderFromChild(child, intent, requestCode,
                    fillInIntent, flagsMask, flagsValues, extraFlags);
        }
    }

    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent,
                                           int requestCode, Intent fillInIntent, int flagsMask, int flagsValues,
                                           int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        if (mRealActivity != null) {
            mRealActivity.startIntentSenderFromChild(child, intent, requestCode,
                    fillInIntent, flagsMask, flagsValues, extraFlags, options);
        }
    }

    @Override
    public Uri getReferrer() {
        return mRealActivity != null ? mRealActivity.getReferrer() : null;
    }

    @Override
    public Intent getIntent() {
        // Every intent read by the proxy or its helper is the bound real activity's intent. After
        // setActivity swaps activities, setupParams in restoreFragment sees the new one.
        return mRealActivity != null ? mRealActivity.getIntent() : null;
    }

    @Override
    public void setIntent(Intent newIntent) {
        if (mRealActivity != null) {
            mRealActivity.setIntent(newIntent);
        }
    }

    @Override
    public WindowManager getWindowManager() {
        return mRealActivity != null ? mRealActivity.getWindowManager() : null;
    }

    @Override
    public Window getWindow() {
        // Window, focus and views all belong to the real activity; each returns null while none is
        // bound.
        return mRealActivity != null ? mRealActivity.getWindow() : null;
    }

    @Override
    public View getCurrentFocus() {
        return mRealActivity != null ? mRealActivity.getCurrentFocus() : null;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return mRealActivity != null ? mRealActivity.findViewById(id) : null;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content always lands in the real activity's window. Before binding, a layout set here is
        // discarded.
        if (mRealActivity != null) {
            mRealActivity.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (mRealActivity != null) {
            mRealActivity.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mRealActivity != null) {
            mRealActivity.setContentView(view, params);
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mRealActivity != null) {
            mRealActivity.addContentView(view, params);
        }
    }

    @Override
    public TransitionManager getContentTransitionManager()  {
        return mRealActivity != null ? mRealActivity.getContentTransitionManager() : null;
    }

    @Override
    public void setContentTransitionManager(TransitionManager tm)    {
        if (mRealActivity != null) {
            mRealActivity.setContentTransitionManager(tm);
        }
    }

    @Override
    public void openOptionsMenu() {
        if (mRealActivity != null) {
            mRealActivity.openOptionsMenu();
        }
    }

    @Override
    public void closeOptionsMenu() {
        if (mRealActivity != null) {
            mRealActivity.closeOptionsMenu();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (mRealActivity != null) {
            mRealActivity.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (mRealActivity != null) {
            mRealActivity.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (mRealActivity != null) {
            mRealActivity.startActivity(intent, options);
        }
    }

    @Override
    public void startActivities(Intent[] intents) {
        if (mRealActivity != null) {
            mRealActivity.startActivities(intents);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (mRealActivity != null) {
            mRealActivity.startActivities(intents, options);
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        if (mRealActivity != null) {
            mRealActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public boolean isFinishing() {
        // Reports the real activity's state, so false while unbound; the proxy's own finishing
        // flag is never consulted.
        return mRealActivity != null ? mRealActivity.isFinishing() : false;
    }

    @Override
    public boolean isDestroyed() {
        return mRealActivity != null ? mRealActivity.isDestroyed() : false;
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return mRealActivity != null ? mRealActivity.moveTaskToBack(nonRoot) : false;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mRealActivity != null) {
            mRealActivity.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mRealActivity != null) {
            mRealActivity.setTitle(titleId);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Assets always come from the process context, regardless of which activity is bound.
        return ProcessUtils.getContext().getAssets();
    }

    @Override
    public Resources getResources() {
        // Prefers the bound or fallback base context. The process context is used when
        // mBaseContext is null or returns null, so callers always get a Resources object.
        Resources resources = mBaseContext != null? mBaseContext.getResources() : null;
        if (resources == null) {
            return ProcessUtils.getContext().getResources();
        } else {
            return resources;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // Unlike getResources, the theme has no fallback and is null while unbound.
        return mRealActivity != null ? mRealActivity.getTheme() : null;
    }

    @Override
    public Context getBaseContext() {
        // Returns the field, not ContextWrapper's base. After doCommonDestroy this is the
        // application context, while ContextWrapper's own base is null.
        return mBaseContext;
    }

    /**
     * Tear-down: the helper finishes the app, ContextWrapper's base is cleared, mBaseContext falls
     * back to the application context and the helper is dropped. Afterwards the lifecycle forwards
     * do nothing and the Context forwards answer from the application context.
     */
    public void doCommonDestroy() {
        RVLogger.d(TAG, "doCommonDestroy");
        if (mActivityHelper != null) {
            mActivityHelper.finish();
        }
        // This clears ContextWrapper's base, so the proxy no longer references the former
        // activity's context. Only the Context methods overridden here, which read mBaseContext,
        // still have a non-null context behind them.
        setBaseContextNull();
        mBaseContext = mApplicationContext;
        mActivityHelper = null;
    }

    private void setBaseContextNull() {
        try {
            // "mBase" is ContextWrapper's private field for the base context. If lookup or
            // assignment fails, it is logged and the old base stays in place.
            Field field = ContextWrapper.class.getDeclaredField("mBase");
            field.setAccessible(true);
            field.set(this, null);
        } catch (Throwable e) {
            RVLogger.w(TAG, "setBaseNull", e);
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (mRealActivity != null) {
            // Matched without regard to case. The connectivity service comes from the application
            // context of the real activity, so the returned manager is bound to the application
            // rather than the activity.
            if (Context.CONNECTIVITY_SERVICE.equalsIgnoreCase(name)) {
               return mRealActivity.getApplicationContext().getSystemService(name);
            }
            return mRealActivity.getSystemService(name);
        } else {
            // Null for every service name, including window or inflater services, while no real
            // activity is bound.
            return null;
        }
    }
    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        // Answered from mBaseContext, unlike getSystemService, so it still works after
        // doCommonDestroy.
        return mBaseContext != null ? mBaseContext.getSystemServiceName(serviceClass) :
                null;
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Fragment transactions made through the proxy, including those in restoreFragment, run on
        // the real activity's manager.
        return mRealActivity != null ? mRealActivity.getSupportFragmentManager() : null;
    }

    @Override
    public android.app.FragmentManager getFragmentManager() {
        return mRealActivity != null ? mRealActivity.getFragmentManager() : null;
    }

    public FragmentKeepAliveBase getRealActivity() {
        return mRealActivity;
    }

    public Class getRealActivityClass() {
        return mRealActivityClass;
    }

    /**
     * Only marks the app with "need_keep_alive"; moving the task is left to the caller. The next
     * onResume resets the flag to false.
     */
    public void moveBackForKeepAlive() {
        RVLogger.d(TAG, "moveBackForKeepAlive");
        if (mActivityHelper != null && mActivityHelper.getApp() != null) {
            RVLogger.d(TAG, "moveBackForKeepAlive: " + mActivityHelper.getApp());
            mActivityHelper.getApp().putBooleanValue("need_keep_alive",true);
        }
    }

    @Override
    public void setTheme(int resid) {
        if (mRealActivity != null) {
            mRealActivity.setTheme(resid);
        }
    }

    /**
     * The Context methods from here on go to mBaseContext. They return null or false only while no
     * activity has been bound, because doCommonDestroy replaces it with the application context
     * rather than null.
     */
    @Override
    public PackageManager getPackageManager() {
        return mBaseContext != null? mBaseContext.getPackageManager() : null;
    }

    @Override
    public ContentResolver getContentResolver() {
        return mBaseContext != null? mBaseContext.getContentResolver() : null;
    }

    @Override
    public Looper getMainLooper() {
        return mBaseContext != null ? mBaseContext.getMainLooper() : null;
    }

    @Override
    public Context getApplicationContext() {
        // Resolved through the base context, so before the first binding this is null, unlike
        // getAssets and getResources.
        return mBaseContext != null ? mBaseContext.getApplicationContext() : null;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mBaseContext != null ? mBaseContext.getClassLoader() : null;
    }

    @Override
    public String getPackageName() {
        return mBaseContext != null ? mBaseContext.getPackageName() : null;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mBaseContext != null ? mBaseContext.getApplicationInfo(): null;
    }

    @Override
    public String getPackageResourcePath() {
        return mBaseContext != null ? mBaseContext.getPackageResourcePath() : null;
    }

    @Override
    public String getPackageCodePath() {
        return mBaseContext != null ? mBaseContext.getPackageCodePath() : null;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Preferences, files and databases all resolve against the current base context. Since
        // every activity base context shares the same package, the names reach the same storage
        // across swaps.
        return mBaseContext != null ? mBaseContext.getSharedPreferences(name , mode) : null;
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        return mBaseContext != null ? mBaseContext.moveSharedPreferencesFrom(sourceContext , name) : false;
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        return mBaseContext != null ? mBaseContext.deleteSharedPreferences(name) : false;
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        // Returns null instead of throwing FileNotFoundException when no base context exists yet.
        return mBaseContext != null ? mBaseContext.openFileInput(name) : null;
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return mBaseContext != null ? mBaseContext.openFileOutput(name , mode) : null;
    }

    @Override
    public boolean deleteFile(String name) {
        return mBaseContext != null ? mBaseContext.deleteFile(name) : false;
    }

    @Override
    public File getFileStreamPath(String name) {
        return mBaseContext != null ? mBaseContext.getFileStreamPath(name) : null;
    }

    @Override
    public String[] fileList() {
        return mBaseContext != null ? mBaseContext.fileList() : null;
    }

    @Override
    public File getDataDir() {
        return mBaseContext != null ? mBaseContext.getDataDir() : null;
    }

    @Override
    public File getFilesDir() {
        return mBaseContext != null ? mBaseContext.getFilesDir() : null;
    }

    @Override
    public File getNoBackupFilesDir() {
        return mBaseContext != null ? mBaseContext.getNoBackupFilesDir() : null;
    }

    @Override
    public File getExternalFilesDir(String type) {
        return mBaseContext != null ? mBaseContext.getExternalFilesDir(type) : null;
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        return mBaseContext != null ? mBaseContext.getExternalFilesDirs(type) : null;
    }

    @Override
    public File getCacheDir() {
        return mBaseContext != null ? mBaseContext.getCacheDir() : null;
    }

    @Override
    public File getCodeCacheDir() {
        return mBaseContext != null ? mBaseContext.getCodeCacheDir() : null;
    }

    @Override
    public File getExternalCacheDir() {
        return mBaseContext != null ? mBaseContext.getExternalCacheDir() : null;
    }

    @Override
    public File[] getExternalCacheDirs() {
        return mBaseContext != null ? mBaseContext.getExternalCacheDirs() : null;
    }

    @Override
    public File[] getExternalMediaDirs() {
        return mBaseContext != null ? mBaseContext.getExternalMediaDirs() : null;
    }

    @Override
    public File getDir(String name, int mode) {
        return mBaseContext != null ? mBaseContext.getDir(name, mode) : null;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Both database overloads return null when unbound, and do not create anything.
        return mBaseContext != null ? mBaseContext.openOrCreateDatabase(name, mode, factory) : null;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return mBaseContext != null ? mBaseContext.openOrCreateDatabase(name, mode, factory , errorHandler) : null;
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        return mBaseContext != null ? mBaseContext.moveDatabaseFrom(sourceContext, name) : false;
    }

    @Override
    public boolean deleteDatabase(String name) {
        return mBaseContext != null ? mBaseContext.deleteDatabase(name) : false;
    }

    @Override
    public File getDatabasePath(String name) {
        return mBaseContext != null ? mBaseContext.getDatabasePath(name) : null;
    }

    @Override
    public String[] databaseList() {
        return mBaseContext != null ? mBaseContext.databaseList() : null;
    }

    @Override
    public boolean isRestricted() {
        return mBaseContext != null ? mBaseContext.isRestricted() : false;
    }

    /**
     * 恢复Fragment
     */
    public void restoreFragment() {
        // Rebinds an existing app to a newly set real activity. mActivityHelper must be non-null,
        // because it is used below without a check, so this call is valid only between onCreate
        // and doCommonDestroy.
        RVLogger.d(TAG, "restoreFragment");
        Intent intent = getIntent();
        mActivityHelper.setupParams(intent);
        // The layout is inflated before any check, so fragment_container exists in the new window
        // even when restoration stops early.
        setContentView(MriverResourceIds.layout.layout_mriver_main);
        // Stops silently if there is no App or its context is not a BaseAppContext, leaving just
        // the empty layout.
        if (getApp() == null || !(getApp().getAppContext() instanceof BaseAppContext)) {
            RVLogger.d(TAG, "restoreFragment: getApp context null");
            return;
        }
        BaseAppContext baseAppContext = (BaseAppContext) getApp().getAppContext();
        if (baseAppContext.getFragmentManager() == null) {
            RVLogger.d(TAG, "restoreFragment: getApp fragmentmanager null");
            return;
        }
        // Points the app's fragment manager at the new activity's support FragmentManager, so
        // later page pushes go into the new window.
        baseAppContext.getFragmentManager().resetInnerManager(getSupportFragmentManager());
        List<RVFragment> allFragment = baseAppContext.getFragmentManager().getFragmentList();
        if (allFragment != null) {
            RVFragment lastFragment = null;
            // Each fragment is added to fragment_container in list order. Before each addition,
            // the previously added one has rendering paused and is detached. For [A, B, C]: add A;
            // pause and detach A, add B; pause and detach B, add C. Only C stays attached.
            for (RVFragment fragmentItem: allFragment) {
                if (fragmentItem.getPage() != null) {
                    RVLogger.d(TAG, "fragmentItem: " + fragmentItem.getPage().getPageURI());
                }
                if (lastFragment != null) {
                    lastFragment.pauseRender();
                    getSupportFragmentManager().beginTransaction()
                            .detach(lastFragment).commitAllowingStateLoss();
                }
                getSupportFragmentManager().beginTransaction()
                        .add(MriverResourceIds.id.fragment_container, fragmentItem).commitAllowingStateLoss();
                // Title bars of NebulaTitleBar type are re-pointed at their page, so they act on
                // the re-added fragment's page.
                if (fragmentItem.getPage() != null && fragmentItem.getPage().getPageContext() != null) {
                    TitleBar titleBar = fragmentItem.getPage().getPageContext().getTitleBar();
                    if (titleBar != null && titleBar instanceof NebulaTitleBar) {
                        if (fragmentItem.getPage()!= null) {
                            ((NebulaTitleBar) titleBar).resetPage(fragmentItem.getPage());
                        }
                    }
                }
                lastFragment = fragmentItem;
            }
            // When MRKeepAliveUtil decides the page needs refreshing for this start bundle, the
            // last fragment is detached too, leaving none attached.
            if (lastFragment != null) {
                StartClientBundle startBundle = BundleUtils.getParcelable(intent.getExtras(),
                        "ariverStartBundle");
                if (startBundle != null && MRKeepAliveUtil.needRefreshPage(startBundle, getApp())) {
                    getSupportFragmentManager().beginTransaction()
                            .detach(lastFragment).commitAllowingStateLoss();
                }
            }
            RVLogger.d(TAG, "resumeFragment: restore");
            // Runs only after the loop and the refresh check, which both read the list.
            allFragment.clear();

            // Only a NebulaAppContext gets its tab bar re-attached after the fragments move into
            // the new window.
            if (getApp().getAppContext() instanceof NebulaAppContext) {
                NebulaAppContext nebulaAppContext = (NebulaAppContext) getApp().getAppContext();
                nebulaAppContext.reAttachTabbar();
            }
        }
    }

    public boolean isAlive() {
        // True only within 200 ms of the latest setAlive, unless setActivity has cleared it.
        RVLogger.d(TAG, "isAlive: " + mAlive);
        return mAlive;
    }

    /**
     * Opens a 200 ms window during which isAlive returns true. Calling this again cancels the
     * pending reset, so the window restarts from the latest call.
     */
    public void setAlive() {
        mAlive = true;
        RVLogger.d(TAG, "setAlive: " + mAlive);
        mHandler.removeCallbacks(mAliveCheckRunnable);
        // Posted to the main-looper handler. Every later setAlive removes and reposts it, so the
        // 200 ms is counted from the last call.
        mHandler.postDelayed(mAliveCheckRunnable,200);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (mRealActivity != null) {
            mRealActivity.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public int getRequestedOrientation() {
        // Falls back to the proxy's own value when unbound, unlike most getters here, which return
        // null or false.
        if (mRealActivity != null) {
            return mRealActivity.getRequestedOrientation();
        }
        return super.getRequestedOrientation();
    }

    /**
     * Clears the debug console views on exit. The extension is looked up by the
     * DebugConsoleExtension class name and cast to that type. Each step returns quietly when the
     * app, extension manager or extension is absent.
     */
    public void checkWhenExit() {
        if (getApp() != null) {
            if (getApp().getExtensionManager() != null) {
                DebugConsoleExtension debugConsoleExtension =
                        (DebugConsoleExtension) getApp().getExtensionManager().getExtensionByName(getApp(), DebugConsoleExtension.class.getName());
                if (debugConsoleExtension != null) {
                    debugConsoleExtension.removeAllView();
                }
            }
        }
    }
}
