// Stand-in for com.antfin.cube.platform.api.ICubeKitSDK of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.api;

import com.antfin.cube.platform.handler.CKException;

/** The Cube kit's loading. */
public interface ICubeKitSDK {
    interface CubeKitLoadListener {
        void onCubeLoaded();

        void onCubeLoadError(CKException exception);
    }
}
