/*
 * Starts the Mriver stack when the service is created, reading settings from the global init
 * parameters and falling back to defaults. Work runs on a new thread named "mriver-init" in a
 * fixed order: Mriver setup first, then Cube and UC only if setup succeeded. Each stage reports to
 * the callbacks in its parameter object, and errors are caught and passed to them rather than
 * thrown.
 */
package com.mpaas.mriver.api.init;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.MPInfo;
import com.mpaas.core.impl.MPInit;
import com.mpaas.mriver.api.cube.MriverCubeInitParam;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.lang.reflect.Method;

/**
 * 在后台线程中依次初始化 Mriver、Cube 和 UC
 */
public class MriverInitServiceImpl extends MriverInitService {

    private static final String TAG = "MriverInitService";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle bundle) {
        Log.d(TAG, "init start");
        MPInitParam mpInitParam = MPInit.getMPInitParam();
        // Without global init parameters a fresh object is obtained, so the component lookup below
        // still works and defaults apply.
        if (mpInitParam == null) {
            mpInitParam = MPInitParam.obtain();
        }
        MriverInitParam mriverInitParam = (MriverInitParam) mpInitParam.getComponentInitParam(MriverInitParam.NAME);
        if (mriverInitParam == null) {
            mriverInitParam = MriverInitParam.getDefault();
        }
        // Turning off autoInitMriver skips the whole chain, so Cube and UC are not started here
        // either and no callback is called.
        if (!mriverInitParam.isAutoInitMriver()) {
            Log.d(TAG,"Do not auto init mriver by param.");
            return;
        }

        final MriverInitParam threadParam = mriverInitParam;
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cube and UC depend on Mriver being set up; a failed setup stops the chain here
                // after its callbacks have been told.
                if (initMriver(threadParam)) {
                    initCube();
                    initUC(threadParam);
                }
            }
        }, "mriver-init");
        initThread.start();
    }

    private boolean initMriver(MriverInitParam mriverInitParam) {
        Log.d(TAG, "start init mriver");

        boolean isSuccess = true;
        try {
            // Setup uses the application context and the logging flag from the param; any
            // exception makes this return false.
            MRSetupComposer.current().setApplication(getMicroApplicationContext().getApplicationContext())
                    .enableLogging(mriverInitParam.isEnableLog())
                    .init();
            if (mriverInitParam.getMriverInitCallback() != null) {
                mriverInitParam.getMriverInitCallback().onInit();
            }
        } catch (Exception e) {
            isSuccess = false;
            if (mriverInitParam.getMriverInitCallback() != null) {
                mriverInitParam.getMriverInitCallback().onError(e);
            }
            // A Mriver failure is also reported to the UC callback, since UC will not be started
            // after it.
            if (mriverInitParam.getUCInitCallback() != null) {
                mriverInitParam.getUCInitCallback().onError(e);
            }
        }
        Log.d(TAG, "end init mriver");
        return isSuccess;
    }

    private void initCube() {
        // Cube starts only when one of these two component names is registered; otherwise it is
        // skipped without calling its callback.
        if (!MPInfo.hasComponent("com.mpaas.core.spi.component.cube-mriver")
                && !MPInfo.hasComponent("com.mpaas.core.spi.component.CubeMriver")) {
            Log.d(TAG, "no cube spi");
            return;
        }
        MPInitParam mpInitParam = MPInit.getMPInitParam();
        if (mpInitParam == null) {
            mpInitParam = MPInitParam.obtain();
        }
        MriverCubeInitParam mriverCubeInitParam = (MriverCubeInitParam)mpInitParam.getComponentInitParam(MriverCubeInitParam.NAME);
        if (mriverCubeInitParam == null) {
            mriverCubeInitParam = MriverCubeInitParam.getDefault();
        }
        try {
            // The adapter is loaded by name and its static init(Context) called by reflection; a
            // missing class or a failure inside init both reach the catch and the Cube callback's
            // onError.
            Class<?> adapterClass = Class.forName("com.mpaas.mriver.integration.cube.CubeAdapter");
            Method init = adapterClass.getMethod("init", new Class[]{Context.class});
            init.invoke(null, new Object[]{getMicroApplicationContext().getApplicationContext()});
            if (mriverCubeInitParam.getMriverCubeInitCallback() != null) {
                mriverCubeInitParam.getMriverCubeInitCallback().onInit();
            }
        } catch (Exception e) {
            Log.e(TAG, "CubeAdapter.init exception", e);
            if (mriverCubeInitParam.getMriverCubeInitCallback() != null) {
                mriverCubeInitParam.getMriverCubeInitCallback().onError(e);
            }
        }

    }

    private boolean initUC(MriverInitParam mriverInitParam) {
        boolean isSuccess = true;

        // With no UC bundle the callback gets a "No uc bundle" error, and the result stays true.
        if (!MRUCService.getInstance().hasUCBundle()) {
            isSuccess = true;
            if (mriverInitParam.getUCInitCallback() != null) {
                mriverInitParam.getUCInitCallback().onError(new Exception("No uc bundle"));
            }
        } else if (mriverInitParam.isAutoInitUc()) {
            Log.d(TAG, "start init uc");
            try {
                MRUCService.getInstance().init(getMicroApplicationContext().getApplicationContext(), true);

                if (mriverInitParam.getUCInitCallback() != null) {
                    mriverInitParam.getUCInitCallback().onInit();
                }
            } catch (Exception e) {
                isSuccess = false;
                if (mriverInitParam.getUCInitCallback() != null) {
                    mriverInitParam.getUCInitCallback().onError(e);
                }
            }
            Log.d(TAG, "end init uc");
        }
        return isSuccess;
    }

    @Override
    protected void onDestroy(Bundle bundle) {

    }
}
