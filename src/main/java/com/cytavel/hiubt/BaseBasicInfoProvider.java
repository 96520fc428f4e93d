package com.cytavel.hiubt;

import android.content.Context;

/**
 * Base of the app's {@link BasicInfoProvider}: holds the context and the OAID once it is known.
 */
public abstract class BaseBasicInfoProvider implements BasicInfoProvider {

    protected final Context context;
    protected String oaid;

    public BaseBasicInfoProvider(Context context) {
        this.context = context;
    }
}
