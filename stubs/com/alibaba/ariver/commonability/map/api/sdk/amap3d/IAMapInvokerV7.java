// Stand-in for com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMapInvokerV7 of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.sdk.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;

public interface IAMapInvokerV7 {
    void setCustomMapStyle(IAMap map, ICustomMapStyleOptions options);
}
