// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKFactory")
public interface IAMap3DSDKFactory extends IMapSDKFactory, Proxiable {
}
