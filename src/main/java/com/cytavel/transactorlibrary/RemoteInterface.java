package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

/**
 * A synchronous interface that one module hands to another through a RemoteTransactor.
 */
public interface RemoteInterface {

    /** Runs the interface's action with the given parameters and returns its result. */
    Bundle execute(Context context, Bundle params);
}
