// Stand-in for com.alibaba.ariver.jsapi.rpc.TinyRpcBridgeExtension of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.jsapi.rpc;

/** The engine's own tiny-RPC extension; the container's (com.mpaas.mriver.integration.rpc) takes its place and borrows its log tag. */
public class TinyRpcBridgeExtension {
}
