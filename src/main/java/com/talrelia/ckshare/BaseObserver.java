/*
 * Base RxJava Observer that leaves onNext to subclasses and treats onSubscribe and onComplete as
 * no-ops. If a consumer was passed in, errors go to it. Without one, only ShareEntityPrepareFailed
 * errors are shown, as a debug message, and only when the context is an Activity. Any other error
 * is dropped.
 */
package com.talrelia.ckshare;

import android.app.Activity;
import android.content.Context;

import com.talrelia.ckshare.exception.ShareEntityPrepareFailed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseObserver<T> implements Observer<T> {

    private Consumer<Throwable> onError;

    private Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public BaseObserver(Context context,Consumer<Throwable> onError){
        this.context = context;
        this.onError = onError;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onError(Throwable throwable) {
        if (onError != null){
            try {
                // An exception thrown by the consumer is printed and not rethrown, so it never
                // reaches the stream.
                onError.accept(throwable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            if (throwable instanceof ShareEntityPrepareFailed){
                if (context instanceof Activity){
                    ShareUtils.showDebugMsg((Activity) context,throwable.getMessage());
                }
            }
        }
    }

    @Override
    public void onComplete() {
    }

}
