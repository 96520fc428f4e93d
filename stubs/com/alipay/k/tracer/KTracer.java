// Stand-in for com.alipay.k.tracer.KTracer of the Cube app kernel, which no registry serves.
package com.alipay.k.tracer;

/** Marks the stages of a Cube app's start. */
public interface KTracer {
    void stub(String stage);

    void stub(String stage, boolean now);

    void stub(String stage, long timestamp);
}
