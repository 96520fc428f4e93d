package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.listener.ApiCanceledListener;
import com.cytavel.networking.http.core.listener.ApiFailedListener;
import com.cytavel.networking.http.core.listener.LoginInvalidListener;
import com.cytavel.networking.http.exception.DataErrorException;
import com.cytavel.networking.http.exception.HttpErrorCodeException;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of a gateway reply ({@link HiResponse}). A successful reply goes to
 * {@link #onApiSuccess}, an invalid login to {@link #notLoginOrTokenInvalid}, a business failure
 * or a transport error to {@link #onApiFailed}. Unless overridden, the failure and login callbacks
 * are passed on to the owner given to the constructor (a presenter), when it listens for them.
 */
public abstract class ApiObserver<T> implements Observer<HiResponse<T>> {

    /** Transport or HTTP status error, as in awaitHiResponse. */
    public static final int CODE_NETWORK_ERROR = -10001;
    /** Reply that could not be read. */
    public static final int CODE_DATA_ERROR = -10002;
    /** Any other error. */
    public static final int CODE_UNKNOWN_ERROR = -999999;

    protected final Object owner;
    private Disposable disposable;

    public ApiObserver() {
        this(null);
    }

    public ApiObserver(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(HiResponse<T> response) {
        if (response == null) {
            onApiFailed(CODE_DATA_ERROR, "");
        } else if (response.isSuccess()) {
            onApiSuccess(response);
        } else if (response.isTokenError()) {
            notLoginOrTokenInvalid();
        } else {
            onApiFailed(response.getCode(), response.getMsg(), response.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        int code;
        if (e instanceof DataErrorException) {
            code = CODE_DATA_ERROR;
        } else if (e instanceof HttpException || e instanceof IOException || e instanceof HttpErrorCodeException) {
            code = CODE_NETWORK_ERROR;
        } else {
            code = CODE_UNKNOWN_ERROR;
        }
        onApiFailed(code, "");
    }

    @Override
    public void onComplete() {
    }

    /** The whole successful reply; hands its data to {@link #onApiSuccess(Object)}. */
    public void onApiSuccess(HiResponse<T> response) {
        onApiSuccess(response.getData());
    }

    public void onApiSuccess(T data) {
        if (owner instanceof OnApiSuccessCallback) {
            ((OnApiSuccessCallback) owner).onApiSuccess(data);
        }
    }

    /** A business failure with the data its reply carried; goes on to onApiFailed(code, msg). */
    public void onApiFailed(int code, String msg, T data) {
        onApiFailed(code, msg);
    }

    public void onApiFailed(int code, String msg) {
        if (owner instanceof ApiFailedListener) {
            ((ApiFailedListener) owner).onApiFailed(code, msg == null ? "" : msg);
        }
    }

    public void notLoginOrTokenInvalid() {
        if (owner instanceof LoginInvalidListener) {
            ((LoginInvalidListener) owner).notLoginOrTokenInvalid();
        }
    }

    /** Stops listening; the owner hears of it as a cancel. */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            if (owner instanceof ApiCanceledListener) {
                ((ApiCanceledListener) owner).onApiCanceled();
            }
        }
    }

    public boolean isDisposed() {
        return disposable == null || disposable.isDisposed();
    }
}
