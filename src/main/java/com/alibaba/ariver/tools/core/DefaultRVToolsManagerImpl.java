/*
 * Implements the tools manager. install builds a context from the start parameters; in NETWORK
 * mode it fetches a WebSocket URL, connects, starts a request dispatcher and heartbeat, enables
 * core features and then performs a handshake, while other modes enable core features only. Core
 * setup attaches a bridge interceptor to the bound App, starts mock tools and, when an app context
 * exists, starts APM recording; initCore dereferences mApp, so bindApp must come before install.
 * uninstall tears down core at once and network 500 ms later on the main looper. Network setup
 * failures show a toast through the bound activity and throw RuntimeException.
 */
package com.alibaba.ariver.tools.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.biz.MockToolsHelper;
import com.alibaba.ariver.tools.biz.apm.task.ApmTaskManagerImpl;
import com.alibaba.ariver.tools.biz.apm.task.IApmTaskManager;
import com.alibaba.ariver.tools.connect.ConnectHelper;
import com.alibaba.ariver.tools.connect.ResponseHandler;
import com.alibaba.ariver.tools.connect.WebSocketInfoFetcher;
import com.alibaba.ariver.tools.connect.WebSocketInfoFetcherFactory;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.jsapiintercept.NativeBridgeInterceptor;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.extension.RVToolsAppLifeCycleExtension;
import com.alibaba.ariver.tools.extension.RVToolsBlankScreenExtension;
import com.alibaba.ariver.tools.extension.RVToolsPageLifeCycleExtension;
import com.alibaba.ariver.tools.message.HandshakeRequest;
import com.alibaba.ariver.tools.message.HandshakeResponse;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DefaultRVToolsManagerImpl implements RVToolsManager {

    private static final String TAG = "RVTools_RVToolsManager";

    private App mApp;
    /**
     * Held weakly so the manager does not keep the activity alive.
     */
    private WeakReference<Activity> mAttachedActivity;
    private Handler mUiHandler;

    private MockToolsHelper mMockTools;
    private RVToolsAppLifeCycleManager mAppLifeCycleManager;
    private WeakReference<Page> mCurrentPage; //当前Page实例，需要随着生命周期更新

    private Heartbeat mHeartbeat;
    /**
     * Only created in NETWORK mode; stays null otherwise.
     */
    private WebSocketWrapper mWebSocketWrapper;
    private NativeBridgeInterceptor mRVToolsBridgeHelper;
    /**
     * Only created in NETWORK mode; while null, the dispatch methods drop messages.
     */
    private RequestDispatcher mRequestDispatcher;
    private RVToolsContext mRVToolsContext;

    private IApmTaskManager mApmMonitorTaskManager;

    /**
     * Bound to the main looper, so posted toasts and the delayed network teardown run on the UI
     * thread.
     */
    public DefaultRVToolsManagerImpl() {        mUiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public RVToolsManager install(RVToolsStartParam rvToolsStartParam) {
        RVLogger.d(TAG, "begin install");

        mAppLifeCycleManager = new ListenerAppLifeCycleManager();
        mRVToolsContext = new RVToolsContext();
        mRVToolsContext.setStartParam(rvToolsStartParam);

        switch (rvToolsStartParam.getStartMode()) {
            case NETWORK: {
                initNetWork(rvToolsStartParam);
                initCore();

                // Throws, after uninstalling, when no handshake reply arrives in time.
                HandshakeResponse handshakeResponse = requestHandleShake(rvToolsStartParam);
                // Session info is applied only when the reply's app id matches the current one
                // ignoring case; a mismatch is silently skipped.
                if (rvToolsStartParam.getCurrentAppId().equalsIgnoreCase(handshakeResponse.getAppId())) {
                    mRVToolsContext.getSessionInfo().update(handshakeResponse.getSessionInfo());
                }
            }
            break;
            default: {
                initCore();
            }
        }
        return this;
    }

    @Override
    public RVToolsManager bindApp(App app) {
        this.mApp = app;
        // Registers the blank-screen and app lifecycle extensions at App scope and the page
        // lifecycle extension at Page scope.
        this.mApp.getExtensionManager().getExtensionRegistry().register(RVToolsBlankScreenExtension.class, App.class);
        this.mApp.getExtensionManager().getExtensionRegistry().register(RVToolsPageLifeCycleExtension.class, Page.class);
        this.mApp.getExtensionManager().getExtensionRegistry().register(RVToolsAppLifeCycleExtension.class, App.class);
        return this;
    }

    @Override
    public RVToolsManager bindActivity(Activity activity) {
        this.mAttachedActivity = new WeakReference<>(activity);
        return this;
    }

    @Override
    public App getBindApp() {
        return mApp;
    }

    @Override
    public Activity getBindActivity() {
        // Requires bindActivity to have been called first.
        return mAttachedActivity.get();
    }

    @Override
    public void uninstall() {
        RVLogger.d(TAG, "uninstall tools");
        if (mUiHandler != null)  {
            // Core teardown runs immediately and needs the interceptor that initCore created.
            unInitCore();
            // Network teardown is posted 500 ms later; any Throwable is caught and logged so it
            // does not escape on the main thread.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mRVToolsContext.isNetworkMode()) {
                            unInitNetWork();
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "uninstall found error", e);
                    }

                }
            }, 500);
        }
    }

    @Override
    public void dispatchOperationMessage(ToolsMessage message) {
        if (mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(message);
        }
    }

    @Override
    public void dispatchOperationMessage(ToolsMessage message, long delayMills) {
        if (mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(message, delayMills);
        }
    }

    @Override
    public RVToolsContext getContext() {
        return mRVToolsContext;
    }

    @Override
    public WebSocketWrapper getWebSocketWrapper() {
        return mWebSocketWrapper;
    }

    @Override
    public RVToolsStartMode getStartMode() {
        return mRVToolsContext.getStartParam().getStartMode();
    }

    @Override
    public Role getRole() {
        return mRVToolsContext.getStartParam().getRole();
    }

    @Override
    public String getCurrentAppId() {
        return mRVToolsContext.getStartParam().getCurrentAppId();
    }

    @Override
    public Page getCurrentPage() {
        synchronized (this) {
            // Once setPage has run, this returns the weak reference's value even if it has since
            // been cleared to null; the active page is the fallback only before any setPage.
            if (mCurrentPage != null) {
                return mCurrentPage.get();
            }
            return mApp.getActivePage();
        }
    }

    @Override
    public String getCurrentPageUrl() {
        String id = getCurrentAppId();
        Page currentPage = getCurrentPage();
        if (currentPage == null) {
            RVLogger.d(TAG, "null page");
            // For app id "A", the result is "A_null_page".
            return id + "_null_page";
        } else {
            String pageURI = currentPage.getPageURI();
            if (TextUtils.isEmpty(pageURI)) {
                RVLogger.d(TAG, "empty page uri");
                return id + "_empty_page_uri";
            } else {
                return UrlUtils.getHash(pageURI);
            }
        }
    }

    @Override
    public void setPage(Page currentPage) {
        // Locked on this, matching getCurrentPage.
        synchronized (this) {
            mCurrentPage = new WeakReference<Page>(currentPage);
        }
    }

    @Override
    public void restartApp() {
        // Restart requests are ignored until RVTools.hasRun() reports true.
        if (!RVTools.hasRun()) {
            RVLogger.d(TAG, "init processing, ignore restart command");
            return;
        }
        if (mApp != null) {
            // Restarts with the app's own start parameters.
            mApp.restartFromServer(mApp.getStartParams());
        }
    }

    @Override
    public RVToolsAppLifeCycleManager getAppLifeCycleManager() {
        return mAppLifeCycleManager;
    }

    @Override
    public IApmTaskManager getApmMonitorTaskManager() {
        return mApmMonitorTaskManager;
    }

    private void initCore() {
        mRVToolsBridgeHelper = new NativeBridgeInterceptor();
        mRVToolsBridgeHelper.attachBridgeProxy(mApp);

        mMockTools = new MockToolsHelper();
        // Starts mock tools through a static call; stop in unInitCore is static too.
        MockToolsHelper.start();

        // Without an app context no APM manager is created, so getApmMonitorTaskManager returns
        // null.
        if (mApp.getAppContext() != null) {
            mApmMonitorTaskManager = new ApmTaskManagerImpl(mApp.getAppContext().getContext());
            mApmMonitorTaskManager.startRecord();
        }
    }

    private void unInitCore() {
        mRVToolsBridgeHelper.detachBridgeProxy(mApp);

        MockToolsHelper.stop();

        if (mApmMonitorTaskManager != null) {
            mApmMonitorTaskManager.stopRecord();
            mApmMonitorTaskManager.tearDown();
        }
    }

    private void initNetWork(RVToolsStartParam rvToolsStartParam) {
        String webSocketUrl = requestWebSocketUrl(rvToolsStartParam);
        if (TextUtils.isEmpty(webSocketUrl)) {
            showToast("获取Websocket Server Url失败", Toast.LENGTH_LONG);
            // A null or empty URL aborts install after showing a toast.
            throw new RuntimeException("webSocketUrl=null");
        } else {
            WebSocketServerConfig config = new WebSocketServerConfig();
            config.setWebSocketUrl(webSocketUrl);
            mRVToolsContext.setWebSocketServerConfig(config);
        }

        mWebSocketWrapper = new WebSocketWrapper(rvToolsStartParam.getCurrentAppId());
        try {
            // Connects with no extra headers.
            mWebSocketWrapper.connectSync(webSocketUrl, null);
        } catch (IOException e) {
            showToast("连接服务端失败", Toast.LENGTH_LONG);
            RVLogger.e(TAG, e.getMessage(), e);

            throw new RuntimeException("connect web socket server failed");
        }
        // connectSync can return after its 3 s wait without an open socket, so the state is
        // checked separately.
        if (!mWebSocketWrapper.isConnectionOpened()) {
            throw new RuntimeException("connect web socket server failed");
        }
        RVLogger.d(TAG, "connectSync finish");

        mRequestDispatcher = new RequestDispatcher(mWebSocketWrapper);
        // The heartbeat sends through the dispatcher, which sends through the wrapper.
        mHeartbeat = new Heartbeat(mRequestDispatcher);
        mHeartbeat.startHeartbeat();

        // needKeep is true, so the handler stays registered across messages; on socket close it
        // stops the heartbeat.
        mWebSocketWrapper.registerResponseHandler(MessageType.HEARTBEAT, new ResponseHandler() {
            @Override
            public boolean needKeep() {
                return true;
            }

            @Override
            public void onWebSocketResponse(WebSocketWrapper webSocketWrapper, String response) {
                RVLogger.d(TAG, "receive ide heartbeat response: " + response);
            }

            @Override
            public void onWebSocketClose() {
                if (mHeartbeat != null) {
                    RVLogger.d(TAG, "terminate heartbeat");
                    mHeartbeat.terminateHeartbeat();
                }
            }
        });
    }

    private void unInitNetWork() {
        if (mWebSocketWrapper != null) {
            // disconnect also clears the static handler map, removing the heartbeat handler.
            mWebSocketWrapper.disconnect();
        }
        if (mHeartbeat != null) {
            mHeartbeat.terminateHeartbeat();
        }
        if (mRequestDispatcher != null) {
            mRequestDispatcher.quit();
        }
    }

    private HandshakeResponse requestHandleShake(RVToolsStartParam rvToolsStartParam) {
        HandshakeRequest request = new HandshakeRequest(rvToolsStartParam.getCurrentAppId());
        // The handshake waits at most 3000 ms.
        HandshakeResponse handShakeResponse = ConnectHelper.requestHandshakeSync(mWebSocketWrapper, request, 3000);
        if (handShakeResponse == null) {
            showToast("握手失败", Toast.LENGTH_LONG);
            // Core teardown happens now, while network teardown is posted 500 ms later.
            uninstall();
            throw new RuntimeException("handshakeResponse = null");
        }
        return handShakeResponse;
    }

    private String requestWebSocketUrl(RVToolsStartParam rvToolsStartParam) {
        // The fetcher is chosen from the start bundle's startParams, so a link group there selects
        // the IDE server.
        WebSocketInfoFetcher fetcher = WebSocketInfoFetcherFactory.create(rvToolsStartParam.getTinyAppStartClientBundle().startParams);
        String url = "";
        try {
            RVLogger.d(TAG, "request WebSocket Server Url begin");
            url = fetcher.fetchWebSocketInfo().getUrl();
            RVLogger.d(TAG, "request WebSocket Server Url finished, url= " + url);
        } catch (Throwable throwable) {
            // Any Throwable from the fetcher leaves url as "", which initNetWork treats as
            // failure.
            RVLogger.e(TAG, "init failed: ", throwable);
        }
        return url;
    }

    private void showToast(final String msg, final int length) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Nothing is shown once the activity has been collected.
                if (mAttachedActivity.get() != null) {
                    Toast.makeText(mAttachedActivity.get(), msg, length).show();
                }
            }
        };
        // Toasts must be shown from the main looper, so calls from other threads are posted to the
        // UI handler.
        if (ToolsConfigUtils.isMainThread()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }
}
