/*
 * Adapts a LoaderCallback onto a presenter. Failure, cancel, destroyed-state and token-invalid
 * calls go straight to the presenter. Loaded and more lists both funnel into the one abstract
 * deliver method that subclasses implement.
 */
package com.cytavel.bundlelibrary.cacheloader.command2;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.cacheloader.LoaderCallback;
import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.List;
import java.util.Objects;

/**
 * 带有Presenter的LoaderCallback，供便捷使用
 */

public abstract class PresenterLoaderCallback<Data extends Timestamped, Result extends LoaderResult<Data>> implements LoaderCallback<Data, Result> {

    /**
     * Never null, as the constructor enforces; every forwarding method relies on this.
     */
    protected TokenInvalidPresenter presenter;

    public PresenterLoaderCallback(TokenInvalidPresenter presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    /**
     * The flag is true when called from onLoaded and false when called from onMore, so one method
     * can tell the two sources apart.
     */
    public abstract void deliver(List<Data> members, boolean isApiResponse);

    @Override
    public void onLoaded(List<Data> aliveMembers) {
        deliver(aliveMembers, true);
    }

    @Override
    public void onMore(List<Data> moreMembers) {
        deliver(moreMembers, false);
    }

    /**
     * Empty by default; override it to see the parsed result object.
     */
    @Override
    public void onResult(Result result) {}

    @Override
    public void onFailed(int code, String msg) {
        presenter.onFailed(code, msg);
    }

    @Override
    public void onCanceled() {
        presenter.onCanceled();
    }

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }
}
