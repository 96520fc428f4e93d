package com.mpaas.mriver.integration.point;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/**
 * 自定义组件jsBridge插件点
 * 
 */
public interface NBComponentPoint extends Extension {

	/**
	 * 在发送给小程序组件前拦截处理
	 * @param componentId
	 * @param action
	 * @param param
	 * @return 返回false，客户端会继续处理，true表示客户端不需要继续处理，忽略本次操作
	 */
	boolean interceptSendMessage(String componentId, String action, JSONObject param, String targetPage, BridgeCallback callback, Page page);

}
