package com.dalbelio.hybrid.core;

import com.dalbelio.hybrid.BaseHybridService;

/**
 * Hands out the hybrid service registered under a name, or null.
 */
public interface HybridServiceFactory {

    BaseHybridService getService(String name);
}
