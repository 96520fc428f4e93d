/*
 * Holds shared string constants: a home route path and a business service key.
 */
package com.cytavel.routerprotocol.constants;

public class RouterConstants {

    public interface ServiceKeys{
        String HOME_PATH = "/app/home";
        String BUSINESS_SERVICE_KEY = "APPBusinessServiceImplKey";
    }
}
