// Stand-in for com.mpaas.mriver.engine.cube.view.CubeBackPerform of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.engine.api.common.CommonBackPerform;

/** A Cube page's back press: the page keeps no history of its own, so the container goes back. */
public class CubeBackPerform extends CommonBackPerform {
    public CubeBackPerform(NXBaseViewCubeView render) {
        super(render);
    }
}
