// Stand-in for com.antfin.cube.cubecore.api.CKAppImpl of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubecore.api;

import com.alibaba.fastjson.JSONObject;

/** Cube's app implementation types. */
public final class CKAppImpl {
    private CKAppImpl() {
    }

    public interface ICubeJSBridgeCallback {
        void onResult(JSONObject result);
    }
}
