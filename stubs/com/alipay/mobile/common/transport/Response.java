// Stand-in for com.alipay.mobile.common.transport.Response of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport;

/** A transport response (base type of the HTTP and RPC ones). */
public abstract class Response {
}
