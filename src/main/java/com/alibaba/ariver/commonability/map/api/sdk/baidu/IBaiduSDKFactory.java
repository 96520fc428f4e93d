/*
 * Proxiable interface for the Baidu map SDK factory, with its default implementation class named
 * by the annotation.
 */
package com.alibaba.ariver.commonability.map.api.sdk.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduSDKFactory")
public interface IBaiduSDKFactory extends IMapSDKFactory, Proxiable {
}
