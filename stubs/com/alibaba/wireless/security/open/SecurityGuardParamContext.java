// Stands in for the security-guard SDK (com.alibaba.wireless.security.open), which no registry serves.
package com.alibaba.wireless.security.open;

import java.util.Map;

/** What a signing request hands the security guard: the input, the app key and the request type. */
public class SecurityGuardParamContext {
    public Map<String, String> paramMap;
    public String appKey;
    public int requestType;
}
