// Stand-in for com.alipay.mobile.framework.service.MicroService of the mPaaS client framework, which no registry serves.
package com.alipay.mobile.framework.service;

/** A service of the client framework, found by its interface name. */
public interface MicroService {
}
