/*
 * Holds one control entry of a patch as three integers that BsPatcher uses in turn: add addLength
 * diff bytes onto the old data, copy copyLength bytes from the extra block, then move the old
 * position by seekOffset. Each entry is read from or written to a stream as three 8-byte offsets
 * through OffsetCodec.
 */
package com.cytavel.h5offline.core.diff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Describes control tuple.
 */
class ControlTuple {

    private int addLength;
    private int copyLength;
    /**
     * Signed, so a negative value moves the old position backwards.
     */
    private int seekOffset;

    public ControlTuple() {
        // Create a control tuple for reading / writing later
    }

    /**
     * Reads add, copy, then seek, so the order must match writeTo; a stream that ends before all
     * 24 bytes arrive makes OffsetCodec throw.
     */
    public ControlTuple(InputStream stream) throws IOException {
        // Read a new control tuple from the stream
        addLength = OffsetCodec.readOffset(stream);
        copyLength = OffsetCodec.readOffset(stream);
        seekOffset = OffsetCodec.readOffset(stream);
    }

    public ControlTuple(int addLength, int copyLength, int seekOffset) {
        this.addLength = addLength;
        this.copyLength = copyLength;
        this.seekOffset = seekOffset;
    }

    public void writeTo(OutputStream stream) throws IOException {
        // Write the current control tuple to the stream
        OffsetCodec.writeOffset(addLength, stream);
        OffsetCodec.writeOffset(copyLength, stream);
        OffsetCodec.writeOffset(seekOffset, stream);
    }

    @Override
    public String toString() {
        return this.addLength + ", " + this.copyLength + ", " + this.seekOffset;
    }

    public int getAddLength() {
        return addLength;
    }

    public void setAddLength(int addLength) {
        this.addLength = addLength;
    }

    public int getCopyLength() {
        return copyLength;
    }

    public void setCopyLength(int copyLength) {
        this.copyLength = copyLength;
    }

    public int getSeekOffset() {
        return seekOffset;
    }

    public void setSeekOffset(int seekOffset) {
        this.seekOffset = seekOffset;
    }
}
