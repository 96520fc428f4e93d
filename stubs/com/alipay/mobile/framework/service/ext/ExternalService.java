// Stand-in for com.alipay.mobile.framework.service.ext.ExternalService of the mPaaS client framework, which no registry serves.
package com.alipay.mobile.framework.service.ext;

import com.alipay.mobile.framework.service.MicroService;

/** A framework service a bundle provides. */
public interface ExternalService extends MicroService {
}
