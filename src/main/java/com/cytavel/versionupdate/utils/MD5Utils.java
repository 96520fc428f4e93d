/*
 * Produces MD5 digests as hex strings, either of a file's contents read in 8192-byte chunks or of
 * a string's bytes. The file variant returns uppercase hex through bytes2Hex. encode builds
 * lowercase hex itself, so the two forms of the same digest differ in letter case.
 */
package com.cytavel.versionupdate.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class MD5Utils {

    private MD5Utils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    @SuppressWarnings("unused")
    public static String getFileMD5(File file) {
        // A null or missing file, and any failure while hashing, yields the empty string instead
        // of an exception.
        if (file == null || !file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] bytes = new byte[8192];
            int byteCount;
            // Only the byteCount bytes filled by each read are digested, so a short final chunk
            // does not mix in leftover bytes from the previous read.
            while ((byteCount = in.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            return bytes2Hex(digester.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Bytes to hex string.
     *
     * @param bytes The bytes.
     * @return the hex string
     */
    private static String bytes2Hex(final byte[] bytes) {
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'
        };
        // Each byte needs two hex characters, so a 16-byte MD5 digest becomes 32 characters.
        char[] buf = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // The byte is widened to int with sign extension before the shift, so the mask is
            // required. For 0xFF (-1) the shift gives 0x0FFFFFFF, and the mask reduces it to 15,
            // written as 'F'.
            buf[j++] = hexDigits[bytes[i] >>> 4 & 0x0f];
            buf[j++] = hexDigits[bytes[i] & 0x0f];
        }
        return new String(buf);
    }

    public static String encode(String string) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset.
            byte[] bs = digest.digest(string.getBytes());
            for (byte b : bs) {
                // b & 0XFF turns the signed byte into 0..255. Values below 16 give a single digit,
                // so 10 becomes "a" and is padded to "0a".
                int temp = b & 0XFF;
                String hextemp = Integer.toHexString(temp);
                if (hextemp.length() < 2) {
                    sb.append("0");
                }
                sb.append(hextemp);
            }
        } catch (Exception e) {
            // Any failure, including a null string, is caught before anything is appended, so ""
            // is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

}
