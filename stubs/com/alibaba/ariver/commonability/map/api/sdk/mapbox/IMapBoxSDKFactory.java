// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.mapbox;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The world vector map (Mapbox) beside AMap. */
@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.mapbox.MapBoxSDKFactory")
public interface IMapBoxSDKFactory extends Proxiable {
    IMapBoxMapsInitializerInvoker getMapsInitializerInvoker();

    IMapBoxMapViewInvoker getMapViewInvoker();

    IMapBoxTextureMapViewInvoker getTextureMapViewInvoker();
}
