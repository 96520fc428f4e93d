// Stand-in for the Nebula H5 container's resource handler (com.alipay.mobile.nebula.resourcehandler), which no registry serves.
package com.alipay.mobile.nebula.resourcehandler;

/** The url a page loads a local resource by: https://resource/{localId}.{type}. */
public class H5ResourceHandlerUtil {
    public static String localIdToUrl(String localId, String type) {
        return "https://resource/" + localId + "." + type;
    }
}
