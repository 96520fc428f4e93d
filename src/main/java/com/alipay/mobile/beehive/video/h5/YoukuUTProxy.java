/*
 * Receives the player's statistics calls (metric registration, dimension and measure commits, hit
 * events) and writes each one to the debug log without forwarding it anywhere.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.youku.playerservice.statistics.proxy.UtProxy;

import java.util.Map;
import java.util.Set;

/**
 * 优酷UT上报封装类，仅输出日志
 */
public class YoukuUTProxy implements UtProxy.UtEventSender {
	
	private static final String TAG = "[YoukuReport]";
	
	@Override
	public void register(Set<String> dimensionKeySet, Set<String> measureKeySet) {
		// The sets are joined by string concatenation, so a null set is printed as null and does
		// not throw.
		LogUtils.debug2(TAG, "register, dimensionKeySet=" + dimensionKeySet + ", measureKeySet=" + measureKeySet);
	}

	@Override
	public void commit(Map<String, String> dimensionMap,
			Map<String, Double> measureMap) {
		LogUtils.debug2(TAG, "commit, dimensionMap=" + dimensionMap + ", measureMap=" + measureMap);
	}

	@Override
	public void sendEvent(Map<String, String> hitMap) {
		LogUtils.debug2(TAG, "commit, hitMap=" + hitMap);
	}

}
