// Stand-in for com.mpaas.core.ComponentInitParam of the mPaaS framework, which no registry serves.
package com.mpaas.core;

/** The init parameters of one framework component, by the component's name. */
public abstract class ComponentInitParam {
    public abstract String getName();
}
