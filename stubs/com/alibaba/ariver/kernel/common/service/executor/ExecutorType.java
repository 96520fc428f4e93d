// Stand-in for com.alibaba.ariver.kernel.common.service.executor.ExecutorType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    URGENT_DISPLAY, URGENT, NORMAL, IO, NETWORK, IDLE, UI, SYNC
}
