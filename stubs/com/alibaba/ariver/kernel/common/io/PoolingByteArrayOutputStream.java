// Stand-in for com.alibaba.ariver.kernel.common.io.PoolingByteArrayOutputStream of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.io;

import java.io.ByteArrayOutputStream;

/** A growing byte buffer (the engine pools its arrays; here the platform's stream). */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    public PoolingByteArrayOutputStream() {
        super(1024);
    }
}
