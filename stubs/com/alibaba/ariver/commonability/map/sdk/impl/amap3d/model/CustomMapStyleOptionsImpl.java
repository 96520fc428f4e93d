// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CustomMapStyleOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.CustomMapStyleOptions;

public class CustomMapStyleOptionsImpl extends AMap3DSDKNode<CustomMapStyleOptions>
        implements ICustomMapStyleOptions<CustomMapStyleOptions> {
    public CustomMapStyleOptionsImpl() {
        super(new CustomMapStyleOptions());
    }

    @Override
    public boolean isEnable() {
        return mSDKNode.isEnable();
    }

    @Override
    public ICustomMapStyleOptions<CustomMapStyleOptions> setEnable(boolean enable) {
        mSDKNode.setEnable(enable);
        return this;
    }

    @Override
    public ICustomMapStyleOptions<CustomMapStyleOptions> setStyleId(String styleId) {
        mSDKNode.setStyleId(styleId);
        return this;
    }

    @Override
    public ICustomMapStyleOptions<CustomMapStyleOptions> setStyleDataPath(String path) {
        mSDKNode.setStyleDataPath(path);
        return this;
    }

    @Override
    public ICustomMapStyleOptions<CustomMapStyleOptions> setStyleTexturePath(String path) {
        mSDKNode.setStyleTexturePath(path);
        return this;
    }

    @Override
    public ICustomMapStyleOptions<CustomMapStyleOptions> setStyleExtraPath(String path) {
        mSDKNode.setStyleExtraPath(path);
        return this;
    }

    @Override
    public ICustomMapStyleOptions<CustomMapStyleOptions> setStyleDataOverseaPath(String path) {
        mSDKNode.setStyleDataOverseaPath(path);
        return this;
    }
}
