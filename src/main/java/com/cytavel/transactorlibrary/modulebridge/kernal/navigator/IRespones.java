package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.os.Bundle;

/**
 * Answer of a module to a remote request made through its navigator.
 */
public interface IRespones {
    void onResponse(Bundle result);
}
