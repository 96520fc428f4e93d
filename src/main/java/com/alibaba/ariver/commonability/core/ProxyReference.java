/*
 * Fetches an implementation of an interface through RVProxy on first use and keeps it in a soft
 * reference, so later get calls reuse it until the collector clears it. The interface class comes
 * from the constructor or from a subclass overriding getProxy; with no class set, get returns
 * null.
 */
package com.alibaba.ariver.commonability.core;

import com.alibaba.ariver.kernel.common.RVProxy;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationHandler;

/**
 * Easy to get proxy.
 *
 */

public class ProxyReference<T> {

	protected SoftReference<T> mProxyRef = new SoftReference<T>(null);
	protected Class<T> mProxyClass;

	public ProxyReference() {
		// do nothing;
	}

	public ProxyReference(Class<T> proxyClazz) {
		mProxyClass = proxyClazz;
	}

	/**
	 * @return The proxy interface class
	 */
	protected Class<T> getProxy() {
		return mProxyClass;
	}

	protected T get(Class<T> interfaceClass, boolean nullable) {
		T proxy = mProxyRef.get();
		// A cached InvocationHandler is fetched again when the caller accepts null, and a null
		// lookup leaves the previous cache untouched.
		if (proxy == null || (nullable && proxy instanceof InvocationHandler)) {
			Object mayNullObj = RVProxy.get(interfaceClass, nullable);
			proxy = (T)mayNullObj;
			if (mayNullObj != null) {
				mProxyRef = new SoftReference<T>(proxy);
			}
		}

		return proxy;
	}

	/**
	 * @return The proxy object
	 */
	public T get() {
		return get(false);
	}

	public T get(boolean nullable) {
		Class<T> clazz = getProxy();
		if (clazz == null) {
			return null;
		}
		return get(clazz, nullable);
	}
}
