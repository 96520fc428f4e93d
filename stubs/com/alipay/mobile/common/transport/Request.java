// Stand-in for com.alipay.mobile.common.transport.Request of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport;

/** A transport request (base type of the HTTP and RPC ones). */
public abstract class Request {
}
