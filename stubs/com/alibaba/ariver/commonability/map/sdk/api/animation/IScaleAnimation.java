// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

public interface IScaleAnimation<T> extends IAnimation<T> {
}
