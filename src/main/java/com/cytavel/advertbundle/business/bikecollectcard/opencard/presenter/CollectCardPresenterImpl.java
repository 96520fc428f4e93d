/*
 * Runs the card-opening request and turns its outcome into status updates for the view. openCard
 * starts the view's flip, marks a request in flight and calls loadCollectCard. Success stores the
 * returned CollectCardInfo, and failure sets STATUS_OPEN_FAIL. The view reads that status after
 * each full turn and calls openAllCards on success, which passes the stored info on.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo.Status;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.networking.http.core.callback.ApiCallback;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CollectCardPresenterImpl extends BasePresenter implements CollectCardPresenter {

    private CollectCardOpenView view;

    /**
     * True from the moment a request is sent until its success or failure arrives. It blocks a
     * second request.
     */
    private boolean isOpening;

    private String bikeNo;

    private CollectCardInfo cardInfo;

    private String activityId;

    /**
     * Request code for the all-cards screen, matched again in handleActivityResult.
     */
    private final static int REQUEST_CODE_ALL_CARDS = 101;

    public CollectCardPresenterImpl(Context context, String bikeNo, String activityId, CollectCardOpenView view) {
        super(context, view);
        this.view = view;
        this.bikeNo = bikeNo;
        this.activityId = activityId;
    }

    @Override
    public void openCard() {
        // Does nothing without a bike number or while a request is already running.
        if (!TextUtils.isEmpty(bikeNo) && !isOpening) {
            // The animation starts before STATUS_OPENING is set, but both happen in this same
            // call, before any stage can end and be read.
            view.onAdvertFinished();
            isOpening = true;
            view.setStatus(Status.STATUS_OPENING);
            AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                    .loadCollectCard(new CollectCardRequest(bikeNo))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiCallback<CollectCardInfo>(this) {
                        @Override
                        public void onApiSuccess(CollectCardInfo data) {
                            super.onApiSuccess(data);
                            onOpenSuccess(data);
                        }

                        @Override
                        public void onApiFailed(int code, String msg) {
                            super.onApiFailed(code, msg);
                            CollectCardPresenterImpl.this.onFailed(code, msg);
                        }
                    });
            HashMap<String, String> id = new HashMap<>();
            id.put("additionType", "活动id");
            id.put("additionValue", activityId);
            UbtReporter.reportClick("营销", "APP_集卡卡背弹窗", "APP_集卡卡背弹窗_点击翻卡", id);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ALL_CARDS && resultCode == Activity.RESULT_OK) {
            view.finish();
        }
    }

    private void onOpenSuccess(CollectCardInfo data) {
        // Clears the in-flight flag and keeps the info that openAllCards later passes on.
        isOpening = false;
        view.setStatus(Status.STATUS_OPEN_SUCCESS);
        cardInfo = data;
    }

    @Override
    public void openAllCards() {
        // Hides the card, hands context, stored card info, activity id and request code 101 to
        // CollectAllCardActivity.a, then finishes this screen.
        view.hideCard();
        CollectAllCardActivity.a(context, cardInfo, activityId, REQUEST_CODE_ALL_CARDS);
        view.finish();
    }

    @Override
    public void onFailed(int code, String msg) {
        // STATUS_OPEN_FAIL makes the spinning card stop and show content at its next full turn.
        // Clearing the flag allows another openCard.
        super.onFailed(code, msg);
        view.setStatus(Status.STATUS_OPEN_FAIL);
        isOpening = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
