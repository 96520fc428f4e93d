package com.cytavel.h5offline.core.diff;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies a patch to an input byte array.
 */
public class BsPatcher {

    /**
     * Applies a patch to oldBytes and writes the result to a newBytes OutputStream.
     *
     * @param oldBytes byte array of the old file
     * @param patchBytes byte array of the patch bytes
     * @param newStream OutputStream to write new bytes to
     * @throws CompressorException
     * @throws InvalidHeaderException
     * @throws IOException
     */
    public static void applyPatch(byte[] oldBytes, byte[] patchBytes, OutputStream newStream)
            throws CompressorException, InvalidHeaderException, IOException {

        // Read the header
        PatchHeader header;

        InputStream byteStream;

        // This stream is used only to parse the header; the blocks are read through separate
        // streams below.
        byteStream = new ByteArrayInputStream(patchBytes);

        header = new PatchHeader(byteStream);

        byteStream.close();

        // Create the streams
        InputStream ctrlStream;
        InputStream diffStream;
        InputStream extraStream;

        // Three cursors over the same bytes let the control, diff and extra blocks be read side by
        // side.
        ctrlStream = new ByteArrayInputStream(patchBytes);
        diffStream = new ByteArrayInputStream(patchBytes);
        extraStream = new ByteArrayInputStream(patchBytes);

        try {
            // Skip past the 32-byte header
            ctrlStream.skip(32L);
            diffStream.skip(header.getCtrlBlockLength() + 32);
            extraStream.skip(header.getCtrlBlockLength() + 32
                    + header.getDiffBlockLength());

            // Decode the streams
            StreamDecoder decoder = new StreamDecoder();
            ctrlStream = decoder.decode(ctrlStream);
            diffStream = decoder.decode(diffStream);
            extraStream = decoder.decode(extraStream);

            // Recreate the files
            int newSize = header.getNewSize();
            // Checked before allocation so a negative header size fails as a corrupt patch.
            if (newSize < 0) {
                throw new IOException("Corrupt patch; invalid new size = " + newSize);
            }
            byte[] newBytes = new byte[newSize];

            int oldPos = 0;
            int newPos = 0;

            // The loop ends once the new buffer is full; a control stream that runs out first
            // throws from ControlTuple.
            while (newPos < newSize) {
                ControlTuple tuple;
                // Read control tuple
                tuple = new ControlTuple(ctrlStream);
                // Rejects a negative length or one that would write past newSize before any bytes
                // are copied.
                checkLength(tuple.getAddLength(), newPos, newSize);

                // Extract diff string
                readPatchBytes(diffStream, newBytes, newPos, tuple.getAddLength());

                // Diff bytes are deltas added to old bytes; positions outside oldBytes keep the
                // diff byte as it is.
                for (int i = 0; i < tuple.getAddLength(); i++) {
                    if (oldPos + i >= 0 && oldPos + i < oldBytes.length) {
                        newBytes[newPos + i] += oldBytes[oldPos + i];
                    }
                }

                newPos += tuple.getAddLength();
                oldPos += tuple.getAddLength();

                // Read extra block
                checkLength(tuple.getCopyLength(), newPos, newSize);
                readPatchBytes(extraStream, newBytes, newPos, tuple.getCopyLength());

                newPos += tuple.getCopyLength();
                // seekOffset may be negative, moving the old position back; out-of-range positions
                // are handled by the bounds check above.
                oldPos += tuple.getSeekOffset();
            }

            // Write the new file
            newStream.write(newBytes);
        } finally {
            ctrlStream.close();
            diffStream.close();
            extraStream.close();
        }

    }

    /**
     * Written as size - pos so that length + pos cannot overflow.
     */
    private static void checkLength(int length, int pos, int size) throws IOException {
        if (length < 0 || length > size - pos) {
            throw new IOException("Corrupt patch; length = " + length
                    + " position = " + pos + " size = " + size);
        }
    }

    /**
     * Zero lengths return early, because a read of zero bytes can return 0 or -1 depending on the
     * stream.
     */
    private static void readPatchBytes(InputStream stream, byte[] buffer, int startIndex, int numBytes)
            throws IOException {
        //Verify we have something to read
        if (numBytes == 0) {
            return;
        }

        // Read the required amount of data
        int bytesRead = 0;
        while (bytesRead < numBytes) {
            int n = stream.read(buffer, startIndex + bytesRead, numBytes - bytesRead);
            if (n < 0) {
                break;
            }
            bytesRead += n;
        }

        // Throw an error if we didn't
        if (bytesRead < numBytes) {
            // The stream ended before all bytes were read; this is reported as corruption.
            throw new IOException("Corrupt patch; bytes expected = " + numBytes
                    + " bytes read = " + bytesRead);
        }
    }

}
