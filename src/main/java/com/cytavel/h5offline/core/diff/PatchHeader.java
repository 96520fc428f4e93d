package com.cytavel.h5offline.core.diff;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The 32-byte header of a BSDIFF40 patch: the magic, then the lengths of the compressed control and
 * diff blocks and the size of the new file, each an 8-byte offset.
 */
class PatchHeader {

    static final byte[] MAGIC = "BSDIFF40".getBytes(StandardCharsets.US_ASCII);

    private final int ctrlBlockLength;
    private final int diffBlockLength;
    private final int newSize;

    PatchHeader(InputStream stream) throws IOException, InvalidHeaderException {
        byte[] magic = new byte[MAGIC.length];
        if (stream.read(magic) < MAGIC.length || !Arrays.equals(magic, MAGIC)) {
            throw new InvalidHeaderException("Header missing magic number");
        }
        ctrlBlockLength = OffsetCodec.readOffset(stream);
        diffBlockLength = OffsetCodec.readOffset(stream);
        newSize = OffsetCodec.readOffset(stream);
        if (ctrlBlockLength < 0 || diffBlockLength < 0) {
            throw new InvalidHeaderException("Invalid block lengths");
        }
    }

    int getCtrlBlockLength() {
        return ctrlBlockLength;
    }

    int getDiffBlockLength() {
        return diffBlockLength;
    }

    int getNewSize() {
        return newSize;
    }
}
