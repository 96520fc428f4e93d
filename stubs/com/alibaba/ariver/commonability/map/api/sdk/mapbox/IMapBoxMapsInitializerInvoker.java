// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapsInitializerInvoker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.mapbox;

import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;

public interface IMapBoxMapsInitializerInvoker {
    void loadWorldVectorMap(IMapsInitializer mapsInitializer, boolean enable);
}
