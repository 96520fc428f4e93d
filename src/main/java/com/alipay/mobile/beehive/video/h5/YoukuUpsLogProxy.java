/*
 * Routes the UPS library's Android-style v, d, i, w and e log calls to the host LogUtils at the
 * matching level. Each caller tag gets a fixed prefix so all of these lines can be filtered
 * together. Every method returns 0 whatever happens.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.youku.upsplayer.util.UpsLogProxy;

/**
 * 优酷ups日志输出
 */
public class YoukuUpsLogProxy implements UpsLogProxy.LogProxyWorker {
	
	/**
	 * This prefix is joined to the caller's tag with no separator, so tag "Net" becomes
	 * "[Youku-Ups]Net".
	 */
	private static final String TAG = "[Youku-Ups]";
	
	@Override
	public int v(String tag, String msg) {
		LogUtils.verbose2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int v(String tag, String msg, Throwable tr) {
		// In the Throwable overloads of v, d, i and w, only the message is logged and tr is
		// dropped; only e passes tr on, through errorWithCause.
		LogUtils.verbose2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int d(String tag, String msg) {
		LogUtils.debug2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int d(String tag, String msg, Throwable tr) {
		LogUtils.debug2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int i(String tag, String msg) {
		LogUtils.info2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int i(String tag, String msg, Throwable tr) {
		LogUtils.info2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int w(String tag, String msg) {
		LogUtils.warn2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int w(String tag, String msg, Throwable tr) {
		LogUtils.warn2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int e(String tag, String msg) {
		LogUtils.error2(TAG + tag, msg);
		return 0;
	}

	@Override
	public int e(String tag, String msg, Throwable tr) {
		LogUtils.errorWithCause(TAG + tag, msg, tr);
		return 0;
	}

}
