/*
 * Runs a list of interceptors in order. Each interceptor receives a new chain that points at the
 * next index and carries the current parameter, and it continues the run by calling proceed on
 * that chain.
 */
package com.youku.playerservice;

import java.util.List;

/**
 *
 * 参数拦截
 */

public class RealInterceptionChain<T> implements Chain<T>{

    private final List<? extends Interceptor<T>> mInterceptors;
    private final int mIndex;
    private T mParam;

    public RealInterceptionChain(List<? extends Interceptor<T>> mInterceptors, int mIndex) {
        this.mInterceptors = mInterceptors;
        this.mIndex = mIndex;
    }

    public RealInterceptionChain(List<? extends Interceptor<T>> mInterceptors, int mIndex, T param) {
        this.mInterceptors = mInterceptors;
        this.mIndex = mIndex;
        mParam = param;
    }

    @Override
    public void proceed() {
        // Calling proceed past the last interceptor throws AssertionError, so the last interceptor
        // must not call proceed.
        if (mIndex >= mInterceptors.size()) {
            throw new AssertionError();
        }

        Interceptor<T> interceptor = mInterceptors.get(mIndex);
        // The parameter reference is handed over at this moment, so a later setParam on next does
        // not change this chain's value.
        RealInterceptionChain<T> next = new RealInterceptionChain<>(mInterceptors, mIndex + 1, mParam);
        interceptor.intercept(next);
    }

    @Override
    public T getParam() {
        return mParam;
    }

    @Override
    public void setParam(T param) {
        this.mParam = param;
    }

}
