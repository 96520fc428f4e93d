package com.cytavel.h5offline.core.diff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for decoding/ encoding offset data.
 */
class OffsetCodec {

    /**
     * Offsets are 8 bytes, least significant first, with the sign in the top bit of the last byte.
     */
    public static final int BYTE_LENGTH = 8;

    private OffsetCodec() {

    }

    /**
     * Reads an offset from the given stream.
     *
     * @return integer value
     * @throws java.io.IOException
     */
    public static int readOffset(InputStream stream) throws IOException {
        byte[] buf = new byte[BYTE_LENGTH];

        int bytesRead;

        // Read the integer
        bytesRead = 0;
        int n;
        while (bytesRead < BYTE_LENGTH
                && (n = stream.read(buf, bytesRead, BYTE_LENGTH - bytesRead)) > 0) {
            bytesRead += n;
        }

        // Reads repeat until all 8 bytes arrive; ending the stream before that throws.
        if (bytesRead < BYTE_LENGTH) {
            throw new IOException("Could not read offset.");
        }

        // Compute the integer; the top bit of the last byte is the sign
        int output = buf[BYTE_LENGTH - 1] & 0x7F;

        // Builds the value from byte 6 down to byte 0; bytes beyond the fourth push magnitudes
        // past 31 bits.
        for (int i = BYTE_LENGTH - 2; i >= 0; i--) {
            output = output * 256 + (buf[i] & 0xFF);
        }

        // A magnitude over Integer.MAX_VALUE wraps negative here and is rejected before the sign
        // is applied.
        if (output < 0) {
            throw new IOException("Integer overflow: 64-bit offsets not supported.");
        }

        // Sign and magnitude, not two's complement: bytes 05 00 00 00 00 00 00 80 read as -5.
        if ((buf[BYTE_LENGTH - 1] & 0x80) != 0) {
            output = -output;
        }

        return output;
    }

    /**
     * Writes an offset to the given stream.
     *
     * @param value  integer value to write.
     * @param stream output stream to write to
     * @throws java.io.IOException
     */
    public static void writeOffset(int value, OutputStream stream) throws IOException {
        byte[] buf = new byte[BYTE_LENGTH];
        int valueLocal = value;

        // Integer.MIN_VALUE stays negative when negated, so that one value does not encode as sign
        // and magnitude.
        if (valueLocal < 0) {
            valueLocal = -valueLocal;
            buf[BYTE_LENGTH - 1] |= 0x80;
        }

        // Worked number: 300 writes 2C 01 followed by six zero bytes.
        buf[0] |= valueLocal % 256;
        valueLocal = (valueLocal - (buf[0] & 0xFF)) / 256;
        buf[1] |= valueLocal % 256;
        valueLocal = (valueLocal - (buf[1] & 0xFF)) / 256;
        buf[2] |= valueLocal % 256;
        valueLocal = (valueLocal - (buf[2] & 0xFF)) / 256;
        buf[3] |= valueLocal % 256;
        valueLocal = (valueLocal - (buf[3] & 0xFF)) / 256;
        buf[4] |= valueLocal % 256;
        valueLocal = (valueLocal - (buf[4] & 0xFF)) / 256;
        buf[5] |= valueLocal % 256;
        valueLocal = (valueLocal - (buf[5] & 0xFF)) / 256;
        buf[6] |= valueLocal % 256;
        valueLocal = (valueLocal - (buf[6] & 0xFF)) / 256;
        // Bytes 4 to 7 take only zero from an int magnitude; byte 7 keeps any sign bit set above.
        buf[7] |= valueLocal % 256;

        stream.write(buf);
    }

}
