// Stand-in for the youku player SDK's interceptor (com.youku.playerservice.Interceptor), which no registry serves.
package com.youku.playerservice;

/** Looks at a chain's parameter and then calls chain.proceed() to go on, or stops it. */
public interface Interceptor<T> {
    void intercept(Chain<T> chain);
}
