/*
 * Presenter that turns a CollectCardInfo into calls on AllCardView and handles the screen's
 * buttons. Construction immediately requests share info from the network and stores it in a
 * ShareCoreHandler, so the share dialog uses whatever had arrived by the time it is opened.
 * refresh picks the title image from the collect state and reward type, picks a logo URL by screen
 * density level, then builds one CollectCardView per slot in the container the view supplies.
 * Button handlers report click events before launching the reward screen, the share dialog or
 * closing; onDestroy drops the view and releases the share handler.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.CollectCardView;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.advertbundle.utils.image.ImageLoaderHelper;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.imageloader.ImageOptions;
import com.cytavel.imageloader.ImageRequestConfig;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.router.Router;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class AllCardPresenterImpl extends TokenInvalidPresenter implements AllCardPresenter {

    private AllCardView view;

    private CollectCardInfo cardInfo;
    private String activityId;

    private ShareCoreHandler shareHandler;

    /**
     * The activity and view go to the base presenter; the share-info request starts here, before
     * refresh is called.
     */
    public AllCardPresenterImpl(Activity activity, CollectCardInfo cardInfo, String activityId, AllCardView view) {
        super(activity, view);
        this.view = view;
        this.cardInfo = cardInfo;
        this.activityId = activityId;
        loadShareInfo2();
    }

    private void loadShareInfo2() {
        // The handler is created before the request so it exists even if the request fails; in
        // that case it simply has no share info set.
        shareHandler = new ShareCoreHandler(context);
        AdvertNetClient.INSTANCE
                .getPlatformService(AdRequestService.class)
                .loadShareInfo(new CollectCardShareRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<SharePro>(this) {
                    @Override
                    public void onApiSuccess(SharePro adShareBean) {
                        super.onApiSuccess(adShareBean);
                        view.hideLoading();
                        // A null body leaves the handler without share info, but the loading
                        // indicator is still hidden.
                        if (adShareBean != null) {
                            shareHandler.setShareInfo(adShareBean.convertToShareInfo());
                        }
                    }

                    @Override
                    public void onApiFailed(int i, String s) {
                        super.onApiFailed(i, s);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void refresh() {
        // Without card info nothing is rendered and no card slots are built.
        if (cardInfo == null) return;
        boolean haveCollectAll = cardInfo.getHaveCollectAll();
        int rewardType = cardInfo.getRewardType();
        view.showCollectState(haveCollectAll, cardInfo.getRewardType());
        view.setTitle(cardInfo.getFirstTitle());
        view.setMsg(cardInfo.getSecondTitle());
        // rewardType 1 to 3 use fixed drawables and 4 loads the coupon picture with the flag set,
        // so loadImage takes its circle path; any other value leaves the title image untouched.
        // When not all are collected the first picture is loaded fit-center.
        if (haveCollectAll) {
            switch (rewardType) {
                case 1: //红包
                    view.setTitleImage(R.drawable.ad_collect_card_success);
                    break;
                case 2: //骑行卡
                    view.setTitleImage(R.drawable.ad_collect_card_success2);
                    break;
                case 3: //优惠券
                    view.setTitleImage(R.drawable.ad_collect_ticket_success);
                    break;
                case 4:
                    view.loadTitleImage(cardInfo.getCouponPicture(), true);
                    break;
            }
        } else {
            view.loadTitleImage(cardInfo.getFirstPicture(), false);
        }

        // Density level 2 picks icon 2, level 3 picks icon 3, and any other level keeps icon 1; an
        // empty chosen URL hides the logo instead of loading it.
        String iconUrl = cardInfo.getAndroidIcon1();
        int screenSize = DensityUtils.getDensityLevel(context);
        if (screenSize == 2) {
            iconUrl = cardInfo.getAndroidIcon2();
        } else if (screenSize == 3) {
            iconUrl = cardInfo.getAndroidIcon3();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            view.showHbLogo(true);
            view.loadLogo(iconUrl);
        } else {
            view.showHbLogo(false);
        }

        bindCollectedCards();
    }

    private void bindCollectedCards() {
        ArrayList<CardInfo> cards = cardInfo.getCollectedCards();
        // With no collected cards the method returns before any slot is built, even when
        // getCollectAllNumber is above zero.
        if (cards == null || cards.isEmpty()) return;

        //按卡片编号分组收集到的卡片
        SparseArray<ArrayList<CardInfo>> collectedTypes = new SparseArray<>();
        // Groups cards by card number: numbers 0, 0, 2 give key 0 with two cards and key 2 with
        // one, and no entry for key 1.
        for (CardInfo card : cards) {
            int cardNumber = card.getCardNumber();
            ArrayList<CardInfo> dataCards = collectedTypes.get(cardNumber);
            if (dataCards == null) {
                dataCards = new ArrayList<>();
                collectedTypes.put(cardNumber, dataCards);
            }
            dataCards.add(card);
        }

        //拿到父容器
        LinearLayout cardsLayout = view.onAdvertFinished();
        //开始绑定
        for (int i = 0; i < cardInfo.getCollectAllNumber(); i++) {
            CollectCardView cardView = new CollectCardView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardsLayout.addView(cardView, params);
            // The first slot gets a 7.5dp left margin and the rest 5dp; the params object is
            // already attached by addView, so the margin change applies at the next layout pass.
            if (i == 0) {
                params.leftMargin = DensityUtils.dp2px(context, 7.5F);
            }
            if (i != 0) {
                params.leftMargin = DensityUtils.dp2px(context, 5.0F);
            }
            cardView.setCardInfo(collectedTypes.get(i), cardInfo.getNoCardPicture());
        }
    }

    @Override
    public void loadImage(ImageView imageView, String url, boolean isCircle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (isCircle) {
            ImageLoaderHelper.INSTANCE.loadCircleUrl(context, url, imageView, 0);
        } else {
            try {
                ImageRequestConfig requestConfig = ImageOptions.builderWithErrorRes(0).withScale(Config.SCALE.FIT_CENTER).toUrlRequest(url);
                ImageLoader.Companion.loadStrategyInto(requestConfig, imageView);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public void onRedBagClick() {
        HashMap<String, String> values = new HashMap<>();
        values.put("additionType", "活动id");
        values.put("additionValue", activityId);
        UbtReporter.reportClick("营销", "APP_集卡翻出弹窗_<集齐>", "APP_集卡翻出弹窗_去查看", values);
        // The click is reported before navigation so it is recorded for every reward type.
        int rewardType = cardInfo.getRewardType();
        Intent intent = new Intent();
        // Types 1, 3 and 4 set an explicit class on the intent, and 3 and 4 differ only in the
        // tabType extra. Type 2 starts the home route on its own with the wallet tab, leaving the
        // intent without a component; unknown types navigate nowhere.
        switch (rewardType) {
            case 1: //红包
                intent.setClassName(context, "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity");
                break;
            case 2: //骑行卡
                Router.createPathRequest(context, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("bottomTab", "wallet").start();
                break;
            case 3: //优惠券
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "0");
                break;
            case 4:
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "2");
                break;
        }
        // A missing component, as for type 2 or unknown types, skips the launch so an empty intent
        // is never started.
        if (context != null && intent.getComponent() != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onShareClick() {
        // The click is reported only when card info exists, but the dialog opens regardless and
        // uses whatever share info the handler holds so far.
        if (cardInfo != null) {
            HashMap<String, String> values = new HashMap<>();
            values.put("additionType", "活动id");
            values.put("additionValue", activityId);
            if (cardInfo.getHaveCollectAll()) {
                UbtReporter.reportClick("营销", "APP_集卡翻出弹窗_<集齐>", "APP_集卡翻出弹窗_分享", values);
            } else {
                UbtReporter.reportClick("营销", "APP_集卡翻出弹窗_<未集齐>", "APP_集卡翻出弹窗_分享", values);
            }
        }
        ShareAllView shareView =
                new ShareAllView(getContext());
        shareView.addShareItemHandler(shareHandler);
        shareView.showAsDialog().show();
    }

    @Override
    public void onCloseClick() {
        // After destroy the view reference is null, so closing is ignored.
        if (isDestroy()) {
            return;
        }

        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view stops later callbacks from touching the destroyed activity, and the
        // share handler is released because it was created in the constructor.
        view = null;
        if (shareHandler != null) {
            shareHandler.release();
        }
    }
}
