// Stand-in for the youku player SDK's interceptor chain (com.youku.playerservice.Chain), which no registry serves.
package com.youku.playerservice;

/** One step of a chain of interceptors: the parameter they pass along and the call to go on. */
public interface Chain<T> {
    void proceed();

    T getParam();

    void setParam(T param);
}
