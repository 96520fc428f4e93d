/*
 * Chooses and builds the engine for a node. getEngineType normalizes an incoming type to an
 * EngineType name. createEngine then builds a CubeEngineProxy only for the CUBE name and an
 * MREngineImpl for everything else, logging the time taken.
 */
package com.mpaas.mriver.engine;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

/**
 * This factory is to instantiate the engines according to the engine type:
 * a Cube engine for NATIVE_CUBE, a web engine otherwise.
 */
public class MREngineFactory implements EngineFactory {

    private static final String TAG = "MrAriverEngine:MREngineFactory";

    @Override
    public String getEngineType(String engineType) {
        RVLogger.d(TAG, "getEngineType: " + engineType);

        // Only the exact string "NATIVE_CUBE" maps to CUBE. Any other value, null included, yields
        // "WEB".
        if (TextUtils.equals("NATIVE_CUBE", engineType)) {
            return EngineType.CUBE.name();
        }
        return EngineType.WEB.name();
    }

    @Override
    public RVEngine createEngine(String engineType, Node node, String appId) {
        long startTime = SystemClock.elapsedRealtime();

        RVLogger.d(TAG, "begin createEngine: " + engineType + " appId: " + appId);

        BaseEngineImpl engineImpl;

        // Compares against the normalized name, so the input is expected to come from
        // getEngineType. A raw "NATIVE_CUBE" passed here would produce a web engine.
        if(TextUtils.equals(engineType, EngineType.CUBE.name())){
            engineImpl = new CubeEngineProxy(appId, node);
        } else {
            engineImpl = new MREngineImpl(appId, node);
        }

        RVLogger.d(TAG, "end createEngine: " + engineType + " appId: " + appId + " cost: " + (SystemClock.elapsedRealtime() - startTime));

        return engineImpl;
    }

}
