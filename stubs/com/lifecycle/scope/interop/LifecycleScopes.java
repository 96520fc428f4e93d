// Stand-in for com.lifecycle.scope.interop.LifecycleScopes (an RxLifecycle-to-AutoDispose bridge), which
// no registry serves: the AutoDispose scope of an RxLifecycle provider ends at the event that mirrors
// the current one, or at the given event.
package com.lifecycle.scope.interop;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.uber.autodispose.ScopeProvider;

public final class LifecycleScopes {
    private LifecycleScopes() {
    }

    public static <E> ScopeProvider from(final LifecycleProvider<E> provider) {
        return () -> provider.lifecycle().compose(provider.<E>bindToLifecycle()).ignoreElements();
    }

    public static <E> ScopeProvider from(final LifecycleProvider<E> provider, final E endEvent) {
        return () -> provider.lifecycle().compose(provider.<E>bindUntilEvent(endEvent)).ignoreElements();
    }
}
