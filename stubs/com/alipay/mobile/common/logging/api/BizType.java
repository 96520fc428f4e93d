// Stand-in for com.alipay.mobile.common.logging.api.BizType of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api;

/** The business a log record belongs to. */
public enum BizType {
    NEBULA,
    TINY_APP,
    MPAAS_PERFORMANCE
}
