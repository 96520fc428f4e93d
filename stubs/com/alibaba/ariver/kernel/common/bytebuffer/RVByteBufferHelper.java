// Stand-in for com.alibaba.ariver.kernel.common.bytebuffer.RVByteBufferHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.bytebuffer;

import java.nio.ByteBuffer;

/** Binary data handed to a page as an ArrayBuffer. */
public final class RVByteBufferHelper {
    private RVByteBufferHelper() {
    }

    public static ByteBuffer wrap(byte[] data, int length) {
        return ByteBuffer.wrap(data, 0, length);
    }
}
