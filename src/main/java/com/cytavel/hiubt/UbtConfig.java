package com.cytavel.hiubt;

import android.content.Context;

/**
 * What {@link UbtTracker#init(UbtConfig)} needs: the context, the facts each event carries, the
 * debug switch and the address metrics go to.
 */
public abstract class UbtConfig {

    protected BasicInfoProvider basicInfoProvider;

    public abstract Context getContext();

    public abstract BasicInfoProvider getBasicInfoProvider();

    public abstract boolean isDebug();

    public abstract String getMetricsUrl();
}
