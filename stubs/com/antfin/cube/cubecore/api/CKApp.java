// Stand-in for com.antfin.cube.cubecore.api.CKApp of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubecore.api;

/** A Cube app instance. */
public interface CKApp {
    String getAppInstanceId();

    void onDestroy();
}
