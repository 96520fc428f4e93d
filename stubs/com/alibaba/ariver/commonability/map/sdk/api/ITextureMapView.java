// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface ITextureMapView<T> extends IMapView<T> {
}
