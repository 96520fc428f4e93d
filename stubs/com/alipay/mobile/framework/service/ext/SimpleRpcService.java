// Stand-in for com.alipay.mobile.framework.service.ext.SimpleRpcService of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.service.ext;

import java.util.Map;

/** A gateway call by operation type with a JSON (or protobuf) body. */
public interface SimpleRpcService {
    String executeRPC(String operationType, String requestData, Map<String, String> headers);

    byte[] executeRPC(String operationType, byte[] requestData, Map<String, String> headers);
}
