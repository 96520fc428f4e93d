/*
 * Holds process-wide Cube SDK state in static flags. setup builds a CubeInitConfig from the
 * adapter handlers and passes it to AntCube.init. Only the loaded callback marks setuped and
 * registers components before notifying the caller's listener, while errors are forwarded without
 * changing any state. cubePreInit is a separate one-time AntCube.preinit guarded by preInited, and
 * isSetuped is the flag CubeEngineProxy checks before and after setup.
 */
package com.mpaas.mriver.engine.cube;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.antcube.handler.CKConfigHandler;
import com.antfin.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.antfin.cube.cubebridge.api.CubeInitConfig;
import com.antfin.cube.platform.api.ICubeKitSDK;
import com.antfin.cube.platform.handler.CKException;
import com.mpaas.mriver.engine.cube.adaptor.EventHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.ExceptionHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.HttpHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.ImageLoaderHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.LogHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.NXICKJsApiHandler;
import com.mpaas.mriver.engine.cube.adaptor.PerformanceHandlerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cube Engine setup
 */
public class CubeSetup {

    private static final String TAG = "NebulaX.AriverEngine:CubeSetup";
    //是否已经setup
    private static boolean setuped = false;

    private static boolean preloaded = false ;

    /**
     * Set after the first preinit call, so later calls to cubePreInit skip AntCube.preinit and
     * never invoke their listener.
     */
    private static volatile boolean preInited = false ;

    //获取所有组件，目前为空列表
    private static List<CKComponentModel> getComponentModelList(){
        return new ArrayList<>();
    }

    public static boolean isSetuped() {
        return setuped;
    }


    /**
     * 预加载方法
     */
    public static void cubePreInit(final ICubeKitSDK.CubeKitLoadListener cubeKitLoadListener) {
        if (!preInited) {
            RVLogger.d(TAG, "cubepreinit ");
            AntCube.preinit("",new LogHandlerAdapter(), new PerformanceHandlerAdapter(),cubeKitLoadListener);

            preInited = true;
        }
    }


    /**
     * Does not check setuped itself, so callers decide whether to run it again. CubeEngineProxy
     * passes an empty V8 path and null framework bytes.
     */
    public static void setup(String v8, byte[] framework, final ICubeKitSDK.CubeKitLoadListener cubeKitLoadListener) {
        RVLogger.d(TAG, "start setup cube version: " + AntCube.getVersion());
        CubeInitConfig.Builder builder = new CubeInitConfig.Builder();
        builder.setJsApiHandler(new NXICKJsApiHandler())
                .setImageLoaderHandler(new ImageLoaderHandlerAdapter())
                .setRequestHandler(new HttpHandlerAdapter())
                .setExceptionHandler(new ExceptionHandlerAdapter())
                .setV8LibraryPath(v8)
                .setFrameworkBytes(framework).setLogHandler(new LogHandlerAdapter())
                .setPerformanceHandler(new PerformanceHandlerAdapter())
                .setEventHandler(new EventHandlerAdapter())
                .setConfigHandler(new CKConfigHandler())
                .setPresetScript(EngineUtils.getClientExtendConfig())
        ;
        AntCube.init(builder.build(), new ICubeKitSDK.CubeKitLoadListener() {
            @Override
            public void onCubeLoaded() {
                // The flag is set before components are registered and before the caller is told,
                // so isSetuped is already true inside the caller's onCubeLoaded.
                setuped = true ;
                AntCube.registerCompoments(getComponentModelList()) ;
                cubeKitLoadListener.onCubeLoaded();
            }

            @Override
            public void onCubeLoadError(CKException e) {
                cubeKitLoadListener.onCubeLoadError(e);
            }
        });
    }
}
