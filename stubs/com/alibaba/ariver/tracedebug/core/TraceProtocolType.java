// Stand-in for com.alibaba.ariver.tracedebug.core.TraceProtocolType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.core;

/** The message types of the trace debug protocol; the name is the wire value. */
public enum TraceProtocolType {
    traceData, getDeviceInfo, refresh, autoAudit
}
