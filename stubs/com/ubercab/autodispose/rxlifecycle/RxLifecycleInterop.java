// Stand-in for com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop of AutoDispose 1.x
// (com.uber.autodispose:autodispose-rxlifecycle, an RxLifecycle-to-AutoDispose bridge), which the
// registry here does not serve: the AutoDispose scope of an RxLifecycle provider ends at the event
// that mirrors the current one, or at the given event.
package com.ubercab.autodispose.rxlifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.uber.autodispose.ScopeProvider;

public final class RxLifecycleInterop {
    private RxLifecycleInterop() {
    }

    public static <E> ScopeProvider from(final LifecycleProvider<E> provider) {
        return () -> provider.lifecycle().compose(provider.<E>bindToLifecycle()).ignoreElements();
    }

    public static <E> ScopeProvider from(final LifecycleProvider<E> provider, final E endEvent) {
        return () -> provider.lifecycle().compose(provider.<E>bindUntilEvent(endEvent)).ignoreElements();
    }
}
