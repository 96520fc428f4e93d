package com.dalbelio.hybrid.host;

import android.content.Context;
import android.content.Intent;

/**
 * The screen that holds the web view: hybrid services reach it for a context, for starting
 * screens and for the host object itself.
 */
public interface HybridHost {

    Context getContext();

    Object getHostObject();

    void startActivityForResult(Intent intent, int requestCode);
}
