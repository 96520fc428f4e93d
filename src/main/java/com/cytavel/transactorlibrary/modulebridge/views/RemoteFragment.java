package com.cytavel.transactorlibrary.modulebridge.views;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

/**
 * A fragment page of another module: the fragment class to show.
 */
public class RemoteFragment implements IRemoteContext {

    private final Class<? extends Fragment> targetFragment;

    public RemoteFragment(Class<? extends Fragment> targetFragment) {
        this.targetFragment = targetFragment;
    }

    public Class<? extends Fragment> getTargetFragment() {
        return targetFragment;
    }
}
