// Stand-in for com.antfin.cube.cubecore.api.CKApp of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubecore.api;

/** A Cube app instance. */
public interface CKApp {
    String getAppInstanceId();

    void onDestroy();

    /** A page of the app in a view of the given size. */
    CKView createPage(android.app.Activity activity, String pageInfo, int width, int height, android.os.Bundle pageParam);
}
