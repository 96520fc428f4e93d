// Stand-in for com.alipay.mobile.common.logging.api.monitor.PerformanceID of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api.monitor;

/** The monitor points performance records are filed under. */
public enum PerformanceID {
    MONITORPOINT_H5EXCEPTION
}
