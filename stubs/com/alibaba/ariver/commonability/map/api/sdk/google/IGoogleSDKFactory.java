// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.google.IGoogleSDKFactory of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.google;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleSDKFactory")
public interface IGoogleSDKFactory extends IMapSDKFactory, Proxiable {
}
