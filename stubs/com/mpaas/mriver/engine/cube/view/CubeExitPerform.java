// Stand-in for com.mpaas.mriver.engine.cube.view.CubeExitPerform of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.engine.api.common.CommonExitPerform;

/** A Cube page's exit: no white-screen check (there is no document), no pending JS-API calls to collect. */
public class CubeExitPerform extends CommonExitPerform {
    public CubeExitPerform(NXBaseViewCubeView render) {
        super(render);
    }
}
