/*
 * Drives the redeem-code flow. showExchangeDialog opens an input dialog, and its confirm button
 * sends the typed code through RecommendSpotController.exchange; handleExchangeResult then reacts
 * to the reply on the main thread. A failed exchange keeps the input dialog open and shows the
 * server's text. A success dismisses it and either routes to the redirect URL or shows a success
 * dialog with an image, an exchange-again button and a use-now button. exchangeDialog is shared by
 * these steps and by onDestroy, which clears the view and dismisses the dialog.
 */
package com.cytavel.userbundle.business.exchange.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.exchange.RecommendSpotController;
import com.cytavel.userbundle.business.exchange.model.api.ExchangeCardAction;
import com.cytavel.userbundle.business.exchange.model.entity.ExchangeCardResult;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ExchangeCardPresenter extends TokenInvalidPresenter implements ExchangeContract {

    private String TAG = "ExchangeCardPresenterImpl";

    private ExchangeView view;

    private CustomAlertDialog exchangeDialog;

    private ExchangeContract.ExchangeSuccessListener successListener;

    public ExchangeCardPresenter(Context context, ExchangeView view, ExchangeSuccessListener successListener) {
        super(context, view);
        this.view = view;
        this.successListener = successListener;
    }

    @Override
    public void showExchangeDialog() {
        // Returns early when there is no context or the presenter is already destroyed, so no
        // dialog is attached to a dead screen.
        if(context == null || isDestroy()){
            return;
        }
        // A one-element array lets the anonymous listeners below share and update the same text.
        // The text listener writes it and the confirm button reads it.
        String[] code = {""};//如果不用数组 下面使用的时候会出现编译器不识别，命名称必须为final
        IDialogContentProvider.ContentOptions ok = new IDialogContentProvider.ContentOptions();
        ok.setMessage(context.getString(R.string.exchange_now));
        ok.setTitleResId(0);
        ok.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code shows a prompt and sends no request; for example, confirming
                // before typing anything only shows the message.
                if(code[0].length() == 0){
                    String info = context.getResources().getString(R.string.info_please_input_code);
                    view.showMessage(info);
                }else{
                    exchangeCard(code[0]);
                }
            }
        });

        Function1 textChangeLister = new Function1<CharSequence,Unit>() {

            @Override
            public Unit invoke(CharSequence charSequence) {
                // Stores the text passed on each change, so the confirm button sees the latest
                // value.
                code[0] = charSequence.toString();
                return null;
            }
        };

        exchangeDialog = new HMUIDialogHelper.Builder11(context)
                .setMessage(context.getString(R.string.exchange_ride_card_or_coupon))
                .setHint(context.getString(R.string.info_please_input_code))
                .setMessageRes(1)
                .setInputType(20)
                .setTextChangedListener(textChangeLister)
                .addButton(ok)
                .build();
        if(!exchangeDialog.isShowing()){
            exchangeDialog.show();
        }

    }



    private void exchangeCard(String code){

        ServiceFactory2.create(RecommendSpotController.class)
                .exchange(new ExchangeCardAction(code))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<ExchangeCardResult>(this){
                    @Override
                    public void onApiSuccess(ExchangeCardResult result) {
                        super.onApiSuccess(result);
                        handleExchangeResult(result);
                    }
                });

    }

    private void handleExchangeResult(final ExchangeCardResult result){

        // The reply can arrive after onDestroy has set view to null, so a destroyed presenter
        // ignores it.
        if(isDestroy()){
            return;
        }

        // On failure, exchangeDialog stays open so another code can be entered; only the server's
        // text is shown.
        if(!result.exchangeSuccess()){
            //兑换失败提示
            view.showMessage(result.getExchangeResultText());
            return;
        }

        exchangeDialog.dismiss();

        String url = result.getRedirectUrl();

        // A non-empty redirect URL takes priority. Routing there ends the flow, and no success
        // dialog is built.
        if(!TextUtils.isEmpty(url)){
            UrlRouter.from(context).url(url).start();
            return;
        }

        // The message is the success string followed by the server text, with a null text treated
        // as empty.
        final HMUIDialogHelper.Builder08 builder08 = new HMUIDialogHelper.Builder08(context)
                .setCancelable(true)
                .setMessage(getString(R.string.msg_exchange_success) +
                        (result.getExchangeResultText() == null ? "" : result.getExchangeResultText()));
        IDialogContentProvider.ContentOptions exchangeAgain = new IDialogContentProvider.ContentOptions();

        exchangeAgain.setMessage(context.getString(R.string.btn_exchange_again));
        exchangeAgain.setTitleResId(1);
        exchangeAgain.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh input dialog, which replaces exchangeDialog, and then notifies the
                // success listener.
                showExchangeDialog();
                if(successListener != null){
                    successListener.onExchangeSuccess();
                }
            }
        });

        IDialogContentProvider.ContentOptions useNow = new IDialogContentProvider.ContentOptions();
        useNow.setMessage(context.getString(R.string.btn_use_now));
        useNow.setTitleResId(0);
        useNow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog.dismiss();
                if(successListener != null && !TextUtils.isEmpty(result.getTargetUrl())){
                    UrlRouter.from(context).url(result.getTargetUrl()).start();
                }
            }
        });
        builder08.addButton(exchangeAgain).addButton(useNow);

        //读取后台返回图片
        String imageUrl = result.getExchangePicUrl();

        // The bundled card image serves as the placeholder during loading. It is also the image
        // shown when loading fails or no URL is given.
        Drawable drawable = context.getResources().getDrawable(R.drawable.default_success_card);

        if(!TextUtils.isEmpty(imageUrl)){

            // The success dialog is built and shown from inside the listener, so it appears only
            // after the remote image finishes loading or fails. Returning false lets Glide carry
            // on with its default handling. Preloading with Integer.MIN_VALUE for both sizes
            // requests the image at its original size, without a view target.
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(drawable)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<Drawable>(){

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            builder08.setImage(drawable).build().show();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            builder08.setImage(resource).build().show();
                            return false;
                        }
                    })
                    .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);

        }else{
            builder08.setImage(drawable).build().show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        // Only a dialog still on screen is dismissed. view is nulled first, so the presenter keeps
        // no reference to the screen after destruction.
        if(exchangeDialog != null && exchangeDialog.isShowing()){
            exchangeDialog.dismiss();
        }
    }
}
