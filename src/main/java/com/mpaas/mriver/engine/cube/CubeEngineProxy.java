/*
 * Adapts the Cube engine to the Ariver engine lifecycle. setup queues Cube SDK initialisation on
 * an urgent executor and reports through a wrapped callback that records failure and releases
 * setupLock. init runs on the same executor type: it prepares either a document URL or the entry
 * script, blocks on setupLock until setup has reported, then builds a CKApp from an extendInfo
 * bundle. createRender hands the resulting ckapp to an NXCubeView, and onDestroy releases it. init
 * depends on setup being called on the same instance, because only setup's callback counts the
 * latch down; otherwise init's task keeps waiting.
 */
package com.mpaas.mriver.engine.cube;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.CubeQjs;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.tracer.KTracer;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.platform.api.ICubeKitSDK;
import com.antfin.cube.platform.handler.CKException;
import com.mpaas.mriver.engine.cube.utils.CubeUAUtil;
import com.mpaas.mriver.engine.cube.view.NXCubeView;

import java.util.concurrent.CountDownLatch;

public class CubeEngineProxy extends BaseEngineImpl {

    private static final String TAG = "NebulaX.AriverEngine:CubeEngineProxy";

    public static final String ENGINE_TYPE = "CUBE";

    public static final String DOCUMENT_URL = "documentUrl";

    public static final String CUBE_FIRST_LAUNCH = "cubeFirstLaunch";

    public static final String CUBE_TINY_APPID = "CubeKitTinyAppId";

    private String appId ;

    private App mApp ;

    protected CKApp ckapp;

    private InitParams initParams ;

    /**
     * One-shot latch with a count of 1, counted down each time setup reports a result, successful
     * or not; init's background task waits on it before creating the CKApp.
     */
    private CountDownLatch setupLock = new CountDownLatch(1);

    /**
     * Written by the setup callback thread and read by init's task after the latch wait, which is
     * why it is volatile.
     */
    private volatile boolean setupFailed = false;

    /**
     * Captured in setup before the asynchronous setup runs, so it is true only if the Cube SDK had
     * not yet reported loaded; init forwards it under CUBE_FIRST_LAUNCH.
     */
    private boolean isCubeFirstLaunch = true;

    public static final String STARTUP_PARAMS_KEY = "startupParams";

    public static final String USER_AGENT_KEY = "userAgent";

    /**
     * When true, init does not read the entry script, so appScript stays null unless the SPA
     * branch applies.
     */
    private boolean needJsiWorker ;

    public CubeEngineProxy(String appId,Node node){
        this(appId,node,false);
    }

    public CubeEngineProxy(String appId,Node node,boolean jsiWorker) {
        super(appId, node);
        this.mApp = node.bubbleFindNode(App.class) ;
        this.appId = appId ;
        this.needJsiWorker = jsiWorker;
        RVLogger.d(TAG,"cube engineProxy constructed,appId="+appId + " needJsiWorker=" + jsiWorker);
    }

    @Override
    public boolean isReady() {
        //是否setup完成
        return CubeSetup.isSetuped();
    }

    @Override
    public void setup(Bundle options, Bundle envOptions, EngineSetupCallback callback) {
        // The tracer is keyed by the App's "ktoken" scene parameter, defaulting to 0 when absent,
        // and by -1 when the node is not an App.
        final KTracer nonNullTracer = KTracerContainer.getNonNull(getNode() instanceof App ? ((App) getNode()).getSceneParams().getLong("ktoken", 0) : -1);
        nonNullTracer.stub("OTHER_CK_INIT_START", false);
        final EngineSetupCallback finalSetupCallback = callback;
        // The wrapper sets setupFailed before counting the latch down, so init's task sees the
        // failure as soon as await returns; only then is the caller's callback forwarded.
        callback = new EngineSetupCallback(){

            @Override
            public void setupResult(boolean success, String msg) {
                nonNullTracer.stub("OTHER_CK_INIT_END", false);
                //setup完成后setupLock计数
                RVLogger.d(TAG,"init result: " + success + ", message: " + msg);
                if(!success){
                    setupFailed = true;
                }
                setupLock.countDown();
                finalSetupCallback.setupResult(success,msg);
            }
        };
        // Read on the calling thread before the setup task is queued, so the answer is not
        // affected by that task finishing first.
        isCubeFirstLaunch = !CubeSetup.isSetuped();

        //进行setup
        final EngineSetupCallback finalCallback = callback;
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG,"ignore uc, directly setup cube");
                // An empty V8 library path is passed through unchanged to CubeSetup.setup.
                setupCube("",finalCallback);
            }
        });
    }

    @Override
    public void init(final InitParams initParams, final EngineInitCallback callback) {
        super.init(initParams,callback);
        RVLogger.d(TAG,"cube engine start init " );
        this.initParams = initParams;
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                long startWaitTime = SystemClock.elapsedRealtime();
                final Bundle extendInfo = new Bundle();
                String appScript = null;
                // SPA mode is chosen when enableCubeSPA is non-empty or enableCubeView equals
                // "yes" in any case; then only the start "url" is forwarded as documentUrl and no
                // script is read. Otherwise the script is read synchronously here, and it may come
                // back as "" when a code cache exists or as null on error.
                if(!TextUtils.isEmpty(BundleUtils.getString(initParams.startParams,"enableCubeSPA"))
                        || "yes".equalsIgnoreCase(BundleUtils.getString(initParams.startParams,"enableCubeView"))){
                    extendInfo.putString(DOCUMENT_URL,BundleUtils.getString(initParams.startParams,"url"));
                }else {
                    //直接在此处用同步IO读取。
                    if(!needJsiWorker){
                        appScript = loadScriptString(initParams.mainResourceUrl,true);
                    }
                }

                //初始化ckapp

                try {
                    // The script is read before waiting, so the IO overlaps with Cube setup. If
                    // the wait is interrupted, the exception is only printed and the task carries
                    // on to the setupFailed check as though setup had finished.
                    setupLock.await();
                }catch (InterruptedException exception){
                    exception.printStackTrace();
                }
                RVLogger.d(TAG,"await setupLock for " + (SystemClock.elapsedRealtime() - startWaitTime));
                // A failed setup ends init with a false result and a null message; no CKApp is
                // created.
                if(setupFailed){
                    RVLogger.d(TAG,"deliver init fail because setupFailed!");
                    callback.initResult(false,null); //这里回调初始化失败
                    return;
                }

                RVLogger.d(TAG,"isJsiWorker is "+needJsiWorker) ;

                // The App's disableCodecache flag is forwarded as the string "1" under
                // "disableCodeCache".
                if (((App) CubeEngineProxy.this.getNode()).getBooleanValue("disableCodecache")) {
                    extendInfo.putString("disableCodeCache", "1");
                }
                extendInfo.putInt("protocol", 1);
                // The main resource URL doubles as the external app key. The remaining keys carry
                // the user agent, the raw start parameters, the tiny app id and the first-launch
                // flag.
                extendInfo.putString("CubeKitExternalAppKey", initParams.mainResourceUrl);
                String ua = CubeUAUtil.getUA();
                extendInfo.putString(USER_AGENT_KEY,ua);
                extendInfo.putBundle(STARTUP_PARAMS_KEY, initParams.startParams);
                extendInfo.putString(CUBE_TINY_APPID,getAppId());
                extendInfo.putBoolean(CUBE_FIRST_LAUNCH,isCubeFirstLaunch);
                RVLogger.d(TAG,"nx start create cube app , UA=" + ua);

                // The tracer stub is only recorded when the node is an App.
                if(CubeEngineProxy.this.getNode() instanceof App){
                    KTracerContainer.getNonNull(((App) CubeEngineProxy.this.getNode()).getSceneParams().getLong("ktoken", 0)).stub("OTHER_C_CKAPP_START");
                }
                createCKApp(CubeEngineProxy.this.getNode(),appScript, extendInfo, initParams.startParams, callback);
            }
        });
    }

    /**
     * Maps any Throwable from CKAppFactory.create, and any null result, to a false initResult with
     * a message. A true result is reported only after ckapp has been assigned, so later calls to
     * createRender and getInstanceId see it.
     */
    private void createCKApp(Node node,String appScript, final Bundle extendInfo, final Bundle startParams, final EngineInitCallback callback) {
        try {
            ckapp = CKAppFactory.create(node,appScript, extendInfo, initParams.startParams);
        } catch (Throwable t) {
            RVLogger.w(TAG, "ckapp create failed ", t);
            callback.initResult(false, "cube init create app error");
            return;
        }
        if(ckapp == null){
            callback.initResult(false,"ckapp is null,cube init fail,appScript is null");
            return;
        }
        RVLogger.d(TAG,"nx create cube app success , UA=");

        callback.initResult(true, null);
    }

    /**
     * If CubeSetup already reports set up, success is delivered immediately on the calling thread.
     * Otherwise the SDK listener's loaded and error events become true and false results, and a
     * synchronous exception from CubeSetup.setup also becomes a false result.
     */
    private void setupCube(String v8Path, final EngineSetupCallback setupCallback) {
        RVLogger.d(TAG, "setupCube:" + v8Path);
        //Setup cube(lazy)
        if (!CubeSetup.isSetuped()) {
            try {

                CubeSetup.setup(v8Path,null, new ICubeKitSDK.CubeKitLoadListener() {
                    @Override
                    public void onCubeLoaded() {
                        RVLogger.d(TAG,"CubeSetup.setup success");
                        setupCallback.setupResult(true,null);
                    }

                    @Override
                    public void onCubeLoadError(CKException error) {
                        RVLogger.e(TAG,"cube setup error  "+error);
                        setupCallback.setupResult(false,"cube load fail");
                    }
                });
            }catch (Throwable throwable){
                RVLogger.e(TAG,"cube setup exception ",throwable);
                setupCallback.setupResult(false,"cube setup fail");
            }

        }else {
            RVLogger.d(TAG,"cube has setuped,return ");
            setupCallback.setupResult(true,null);
        }
    }


    /**
     * Passes whatever ckapp currently holds; it is null until init's createCKApp has succeeded.
     */
    @Override
    public Render createRender(Activity activity, Node parent, CreateParams createParams) {
        RVLogger.d(TAG,"start create cube NXView");

        parent.bubbleFindNode(App.class);
        NXCubeView nxCubeView = new NXCubeView(this,activity,parent,ckapp,createParams);
        RVLogger.d(TAG,"finish create cube NXView");
        return nxCubeView;
    }

    @Override
    public Worker createWorker(Context context, Node node, String workerId, String src) {
        // This engine creates no worker; callers always receive null.
        return null;
    }

    /**
     * Destroys the CKApp and clears the field, so getInstanceId returns null afterwards and a
     * repeated destroy does nothing more.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RVLogger.d(TAG,"cube engineProxy  destroy,appId=" + appId);
        if(ckapp != null){
            ckapp.onDestroy();
            ckapp = null;
        }

    }

    public CKApp getCkapp() {
        return ckapp;
    }

    /**
     * Returns null until a CKApp exists, or after onDestroy.
     */
    @Override
    public String getInstanceId() {
        if(ckapp != null){
            return ckapp.getAppInstanceId();
        }
        return null;
    }

    @Override
    public String getEngineType() {
        return ENGINE_TYPE;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * Only valid after init has stored initParams.
     */
    @Override
    public Bundle getStartParams() {
        return initParams.startParams;
    }


    /**
     * 加载脚本文本内容
     */
    private String loadScriptString(String url,boolean appEntry) {
        // Reads the entry script text; the cast assumes the node is an App. On any exception the
        // error is logged and null is returned.
        try {
            App app = (App)getNode() ;
            // The code-cache shortcut is tried only when codecache is not disabled and ktoken is
            // positive. If CubeQjs.hasCodeCache reports true for this app id, version, url and
            // "kco", an empty string is returned instead of the script.
            if (!app.getBooleanValue("disableCodecache") && BundleUtils.getLong(app.getSceneParams(), "ktoken", 0) > 0) {
                boolean codeCache = CubeQjs.hasCodeCache(app.getAppId(), app.getAppVersion(), url, "kco");
                RVLogger.d(TAG, "loadScriptString :" + app.getAppId() + "," + app.getAppVersion() + "," + url + ">" + codeCache);
                if (codeCache) {
                    return "";
                }
            }

            // Loads through the ResourceLoadPoint extension on this node, passing appEntry as the
            // main-document flag. The bytes are decoded with the platform default charset.
            ResourceLoadPoint resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(this.getNode()).create();
            ResourceLoadContext loadContext = ResourceLoadContext.newBuilder()
                    .uri(Uri.parse(url))
                    .isMainDoc(appEntry)
                    .originUrl(url)
                    .sourceNode(this.getNode())
                    .build();
            Resource resource = resourceLoadPoint.load(loadContext);
            return new String(resource.getBytes());
        }catch (Exception e){
            RVLogger.e(TAG, "load script string exception ", e);
        }
        return null;
    }

}
