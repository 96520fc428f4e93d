// Stand-in for com.alibaba.ariver.kernel.api.scheduler.Interruptable of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.scheduler;

/** An extension that may stop the rest of its point's chain (it gets the chain's interruptor). */
public interface Interruptable {
    void setInterruptor(Interruptor interruptor);
}
