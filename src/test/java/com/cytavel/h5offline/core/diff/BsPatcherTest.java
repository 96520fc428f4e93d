package com.cytavel.h5offline.core.diff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** An offline package update: the new package is the old one with a BSDIFF40 patch applied. */
public class BsPatcherTest {

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    /** old "hello world" -> new "hello there!": 6 bytes taken from old (zero diff), then 6 extra bytes. */
    private static byte[] patch() throws IOException {
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        new ControlTuple(6, 6, 0).writeTo(ctrl);
        byte[] ctrlBlock = bzip2(ctrl.toByteArray());
        byte[] diffBlock = bzip2(new byte[6]);
        byte[] extraBlock = bzip2("there!".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("BSDIFF40".getBytes(StandardCharsets.US_ASCII));
        OffsetCodec.writeOffset(ctrlBlock.length, out);
        OffsetCodec.writeOffset(diffBlock.length, out);
        OffsetCodec.writeOffset(12, out);
        out.write(ctrlBlock);
        out.write(diffBlock);
        out.write(extraBlock);
        return out.toByteArray();
    }

    @Test
    public void appliesPatchToOldBytes() throws Exception {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        BsPatcher.applyPatch("hello world".getBytes(StandardCharsets.US_ASCII), patch(), result);
        assertArrayEquals("hello there!".getBytes(StandardCharsets.US_ASCII), result.toByteArray());
    }

    @Test
    public void rejectsPatchWithoutMagic() throws Exception {
        byte[] bad = patch();
        bad[0] = 'X';
        assertThrows(InvalidHeaderException.class,
                () -> BsPatcher.applyPatch(new byte[0], bad, new ByteArrayOutputStream()));
    }
}
