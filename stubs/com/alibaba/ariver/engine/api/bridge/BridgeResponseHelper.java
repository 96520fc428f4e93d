// Stand-in for com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge;

/** The handle an interceptor gets with a JS-API call (this engine's interceptors answer nothing through it). */
public class BridgeResponseHelper {
}
