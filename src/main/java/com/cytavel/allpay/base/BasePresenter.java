package com.cytavel.allpay.base;

import android.content.Context;

import com.cytavel.allpay.base.host.ActivityHost;
import com.cytavel.allpay.base.mvp.presenter.ActivityPresenter;

/**
 * Presenter base: keeps the context and the hosting page; lifecycle callbacks do nothing unless
 * a presenter overrides them.
 */
public abstract class BasePresenter implements ActivityPresenter {

    protected Context context;
    protected ActivityHost activityHost;

    public BasePresenter(Context context, ActivityHost activityHost) {
        this.context = context;
        this.activityHost = activityHost;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLowMemory() {
    }
}
