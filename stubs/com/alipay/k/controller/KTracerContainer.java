// Stand-in for com.alipay.k.controller.KTracerContainer of the Cube app kernel, which no registry serves.
package com.alipay.k.controller;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.tracer.KTracer;

/** The start tracers of Cube apps by token; no Cube kernel runs here, so each is a logging tracer. */
public final class KTracerContainer {
    private KTracerContainer() {
    }

    public static KTracer getNonNull(final long token) {
        return new KTracer() {
            @Override
            public void stub(String stage) {
                RVLogger.d("KTracer", token + " " + stage);
            }

            @Override
            public void stub(String stage, boolean now) {
                stub(stage);
            }

            @Override
            public void stub(String stage, long timestamp) {
                RVLogger.d("KTracer", token + " " + stage + " at " + timestamp);
            }
        };
    }
}
