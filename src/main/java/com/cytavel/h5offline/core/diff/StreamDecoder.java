package com.cytavel.h5offline.core.diff;

import org.apache.commons.compress.compressors.CompressorStreamFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Opens a compressed block of a patch (bzip2 in BSDIFF40; the format is read from the block).
 */
class StreamDecoder {

    InputStream decode(InputStream in) throws CompressorException {
        try {
            return new CompressorStreamFactory().createCompressorInputStream(new BufferedInputStream(in));
        } catch (org.apache.commons.compress.compressors.CompressorException e) {
            throw new CompressorException("Cannot decode patch block", e);
        }
    }
}
