// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7 of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The parts of the AMap 3D SDK from version 7 on (custom map styles). */
@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKFactoryV7")
public interface IAMap3DSDKFactoryV7 extends Proxiable {
    ICustomMapStyleOptions newCustomMapStyleOptions();

    IAMapInvokerV7 getMapInvoker();
}
