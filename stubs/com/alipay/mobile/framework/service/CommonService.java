// Stand-in for com.alipay.mobile.framework.service.CommonService of the mPaaS client framework, which no registry serves.
package com.alipay.mobile.framework.service;

/** A framework service the framework itself provides. */
public interface CommonService extends MicroService {
}
