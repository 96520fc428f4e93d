// Stand-in for com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.file;

/** The page-side URL of a local file id: {@code https://resource/<id>.<type>}, which the container resolves. */
public final class H5ResourceHandlerUtil {
    public static final String RESOURCE_URL_PREFIX = "https://resource/";

    private H5ResourceHandlerUtil() {
    }

    public static String localIdToUrl(String localId, String type) {
        if (localId == null) {
            return null;
        }
        return RESOURCE_URL_PREFIX + localId + "." + (type == null || type.isEmpty() ? "image" : type);
    }
}
