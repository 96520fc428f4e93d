package com.cytavel.userbundle.scsshow.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import java.util.List;

/**
 * The result page's presenter: fills the page from the SuccessInfo it was opened with and answers
 * its buttons.
 */
public interface SuccessInfoPresenter extends PresenterLifecycle {

    interface SuccessInfoView extends ContextView, ActivityView {
        void showTitle(String message);

        void showType(int type);

        void showConfirmText(String confirmText);

        void showJumpText(String jumpText);

        void showRideCard(ReceiveRideCardInfo info, ReceiveHelloBiInfo helloBiInfo, String title, String subTitle);

        void setZmLogoVisible(boolean visible);

        void hideRideCard();

        int onAdvertFinished();

        void showJointCardRights(List<JointCardRightsView.RightsInfo> rightsInfoList);

        void setRideCardButtonVisible(boolean visible);

        void showTimesCard(TimesCardGoods goods);

        void showUncivilizedRideTip();
    }

    void onSuccessInfoLoaded(SuccessInfo successInfo);

    void onSwitchChanged(boolean isReturnPage);

    void onMessageClick();

    void onJumpClick();

    void onSourceSelected(int receiveState);

    void onConfirmClick();
}
