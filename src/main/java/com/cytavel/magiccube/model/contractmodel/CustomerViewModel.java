package com.cytavel.magiccube.model.contractmodel;

import java.util.Map;

/**
 * A node drawn by a host-registered custom view (CustomerParser); customAttrs are handed to it as they are.
 */
public class CustomerViewModel extends BaseViewModel {

    private Map<String, Object> customAttrs;

    public Map<String, Object> getCustomAttrs() {
        return customAttrs;
    }

    public void setCustomAttrs(Map<String, Object> customAttrs) {
        this.customAttrs = customAttrs;
    }
}
