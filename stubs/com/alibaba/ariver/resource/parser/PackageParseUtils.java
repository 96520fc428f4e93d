// Stand-in for com.alibaba.ariver.resource.parser.PackageParseUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.parser;

import com.alibaba.ariver.engine.api.resources.Resource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** Reads an app package (a tar archive) into its files, each under the app's online host. */
public final class PackageParseUtils {
    private PackageParseUtils() {
    }

    public static Map<String, Resource> parsePackage(ParseContext context) {
        Map<String, Resource> resources = new HashMap<>();
        try (InputStream in = new FileInputStream(context.packagePath)) {
            byte[] header = new byte[512];
            while (readFully(in, header) && header[0] != 0) {
                String name = field(header, 0, 100);
                String prefix = field(header, 345, 155);
                if (!prefix.isEmpty()) {
                    name = prefix + "/" + name;
                }
                long size = Long.parseLong(field(header, 124, 12).trim().isEmpty() ? "0" : field(header, 124, 12).trim(), 8);
                byte[] body = new byte[(int) size];
                if (!readFully(in, body)) {
                    break;
                }
                long pad = (512 - size % 512) % 512;
                in.skip(pad);
                boolean file = header[156] == '0' || header[156] == 0;
                if (file && !ignored(context, name)) {
                    String host = context.onlineHost == null ? "" : context.onlineHost;
                    String url = host.endsWith("/") || name.startsWith("/") ? host + name : host + "/" + name;
                    resources.put(url, resource(url, body));
                }
            }
        } catch (Exception ignore) {
            // an unreadable package gives the files read so far
        }
        return resources;
    }

    private static boolean ignored(ParseContext context, String name) {
        if (context.ignorePatterns != null) {
            for (Pattern p : context.ignorePatterns) {
                if (p.matcher(name).find()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Resource resource(final String url, final byte[] bytes) {
        return new Resource() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public byte[] getBytes() {
                return bytes;
            }

            @Override
            public String getMimeType() {
                return URLConnection.guessContentTypeFromName(url);
            }
        };
    }

    private static String field(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, StandardCharsets.US_ASCII);
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws java.io.IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }
}
