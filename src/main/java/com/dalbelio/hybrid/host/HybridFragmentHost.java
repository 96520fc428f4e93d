package com.dalbelio.hybrid.host;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class HybridFragmentHost implements HybridHost {

    private final Fragment fragment;

    public HybridFragmentHost(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getActivity();
    }

    @Override
    public Object getHostObject() {
        return fragment;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
