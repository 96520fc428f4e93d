// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.amap2d.IAMap2DSDKFactory of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKFactory")
public interface IAMap2DSDKFactory extends IMapSDKFactory, Proxiable {
}
