/*
 * Shows the result screen after a success, driven by SuccessInfoPresenter. A caller serialises a
 * SuccessInfo to JSON in the launching Intent; initViews binds the views, parses it back and hands
 * it to the presenter, which then calls the show and hide methods here to fill in title, message,
 * ride card, joint-card rights, times-card offer and lucky-draw area. Button and result-card
 * clicks go to the presenter or are recorded as click events, and both back paths report to the
 * presenter. The only other state is an optional pop-up window, dismissed on destroy.
 */
package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsListView;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.cytavel.userbundle.scsshow.presenter.SuccessInfoPresenter;
import com.cytavel.userbundle.scsshow.presenter.SuccessInfoPresenterImpl;
import com.cytavel.userbundle.scsshow.view.ResultCardView;

import java.util.HashMap;
import java.util.List;

public class SuccessActivity extends BaseBackActivity implements SuccessInfoPresenter.SuccessInfoView, ResultCardView.ResultCardClickListener {

    /**
     * Set from the Intent's JSON in initViews; the confirm and top-bar back handlers return early
     * when it is null.
     */
    SuccessInfo successInfo;
    @BindView(R.id.success_title)
    TextView successTitle;
    @BindView(R.id.success_message)
    TextView successMessage;
    @BindView(R.id.success_showinfo_confirm)
    TextView confirmView;
    @BindView(R.id.result_card_view)
    ResultCardView resultCardView;
    @BindView(R.id.zmmy_logo_view)
    ImageView zmmyLogoView;
    @BindView(R.id.joint_card_rights_list_view)
    JointCardRightsListView jointCardRightsListView;
    @BindView(R.id.credit_notice_ll)
    LinearLayout creditNoticeLl;
    @BindView(R.id.credit_notice_iv)
    ImageView creditNoticeIv;
    @BindView(R.id.tv_times_card_title)
    TextView tvTimesCardTitle;
    @BindView(R.id.tv_times_card_subtitle)
    TextView tvTimesCardSubtitle;
    @BindView(R.id.b_times_card_buy)
    TextView bTimesCardBuy;
    @BindView(R.id.cl_times_card)
    View clTimesCard;
    @BindView(R.id.rl_lucky_draw)
    View rlLuckyDraw;
    @BindView(R.id.iv)
    ImageView iv;
    /**
     * Created in initViews and set to null in onDestroy, after the pop-up is released.
     */
    private SuccessInfoPresenter presenter;
    /**
     * Set only by showUncivilizedRideTip and kept so onDestroy can dismiss it.
     */
    private EasyBikePopWindow popWindow;

    /**
     * Launches with the return flag off; see startWithReturnFlag.
     */
    public static void start(Context context, SuccessInfo successInfo) {
        startWithReturnFlag(context, successInfo, false);
    }

    /**
     * The info travels as a JSON string under "successInfo" and the flag under "isReturnPage";
     * initViews reads both keys back, so the names here and there must stay in step.
     */
    public static void startWithReturnFlag(Context context, SuccessInfo successInfo, boolean isReturnFlag) {
        Intent intent = new Intent(context, SuccessActivity.class);
        intent.putExtra("successInfo", JsonUtils2.toJson(successInfo));
        intent.putExtra("isReturnPage", isReturnFlag);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views must be bound before anything below touches them; the returned Unbinder is passed
        // to the base class.
        setUnbinder(ButterKnife.bind(this));
        Glide.with(this).load("https://resource.cdn.example/user_pic_success.png").into(iv);
        resultCardView.setClickListener(this);
        // The presenter must exist before the parsed info and the flag are pushed to it below; the
        // flag reads as false when the extra is absent.
        presenter = new SuccessInfoPresenterImpl(this);
        setPresenter(presenter);
        successInfo = JsonUtils2.fromJson(getIntent().getStringExtra("successInfo"), SuccessInfo.class);
        presenter.onSuccessInfoLoaded(successInfo);
        presenter.onSwitchChanged(getIntent().getBooleanExtra("isReturnPage", false));
    }

    @OnClick(R.id.success_showinfo_confirm)
    public void onSuccessShowConfirmClick() {
        presenter.onMessageClick();
        // The presenter is notified before the null check, so it hears the click even when
        // successInfo could not be read.
        if (successInfo == null) {
            return;
        }
        new HashMap<>();
    }

    @OnClick(R.id.credit_notice_iv)
    public void onCreditNoticeClick() {
        presenter.onJumpClick();
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_success_show;
    }

    @Override
    public void showTitle(String message) {
        successTitle.setText(message);
    }

    /**
     * The int is applied directly as the message's text colour, so it must be a colour value, not
     * a resource id.
     */
    @Override
    public void showType(int type) {
        successMessage.setTextColor(type);
    }

    @Override
    public void showConfirmText(String confirmText) {
        // Also forces the message visible, so a message hidden earlier reappears with the new
        // text.
        successMessage.setVisibility(View.VISIBLE);
        successMessage.setText(confirmText);
    }

    @Override
    public void showJumpText(String jumpText) {
        // The jump text goes onto the confirm button, not onto a separate view.
        confirmView.setText(jumpText);
    }

    @Override
    public void showRideCard(ReceiveRideCardInfo info, ReceiveHelloBiInfo helloBiInfo, String title, String subTitle) {
        resultCardView.initCardInfo(info, helloBiInfo, title, subTitle);
    }

    @Override
    public void setZmLogoVisible(boolean visible) {
        zmmyLogoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideRideCard() {
        // Hiding is done by switching the card view to its received-success state rather than by
        // changing visibility.
        resultCardView.setReceiveRideCardSuccess();
    }

    @OnClick(R.id.b_lucky_draw)
    public void onBLuckyDawClick() {
        // Opens a fixed web page through UrlRouter, without involving the presenter.
        UrlRouter.from(this).url("https://h5.ele.me/utopia/?channel=cytavel_lottery").start();
    }

    @OnClick(R.id.b_times_card_buy)
    public void onBTimesCardBuyClick() {
        // Records a click event with UbtUtil for the buy button.
        UbtUtil.addClickBtn("APP_用车资格获得成功页", "APP_点击去购买", "单车", null);
    }

    @Override
    public void onRideCardReceiveClick(int receiveState) {
        // The card's receive state is passed to the presenter unchanged.
        presenter.onSourceSelected(receiveState);
    }

    @Override
    public void onHelloHouseClick() {
        presenter.onConfirmClick();
    }

    @Override
    protected void onDestroy() {
        // The pop-up is dismissed before the presenter is dropped and the base class tears down,
        // so no pop-up outlives the Activity.
        releasePopWindow();
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void onBackClicked() {
        // The top-bar back action reports to the presenter first and then, like the confirm click,
        // returns early when successInfo is null.
        presenter.onMessageClick();
        if (successInfo == null) {
            return;
        }
        new HashMap<>();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key only notifies the presenter and does
        // not itself finish the Activity.
        presenter.onMessageClick();
    }

    @Override
    public void showJointCardRights(List<JointCardRightsView.RightsInfo> rightsInfoList) {
        jointCardRightsListView.setTextSize(14);
        jointCardRightsListView.setList(rightsInfoList);
    }

    @Override
    public void setRideCardButtonVisible(boolean visible) {
        // Toggles the lucky-draw area, not the result card view.
        rlLuckyDraw.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTimesCard(TimesCardGoods goods) {
        // Null goods hide the times-card block; otherwise it is shown and a page view is recorded
        // on every such call. The goods' fields are not read here.
        if (goods == null) {
            clTimesCard.setVisibility(View.GONE);
        } else {
            clTimesCard.setVisibility(View.VISIBLE);
            UbtUtil.addPageView("APP_用车资格获得成功页_引导购次卡", "单车", null);
        }
    }

    /**
     * 展示不文明骑行提示弹窗
     */
    @Override
    public void showUncivilizedRideTip() {
        // The tip layout is inflated without a parent and gets its image through Glide; the pop-up
        // is not focusable and can be closed by touching outside it.
        View view = LayoutInflater.from(this).inflate(R.layout.user_view_uncivilized_ride_bike, null);
        ImageView ivImg = (ImageView) view.findViewById(R.id.user_uncivilized_ride_bike_iv);
        Glide.with(this).load("https://resource.cdn.example/user_uncivilized_ride_bike.webp").into(ivImg);
        popWindow = new EasyBikePopWindow.PopupWindowBuilder(this)
                .setContentView(view)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .build();
        // Both offsets are 0 dp, which converts to 0 px, so the pop-up sits directly below
        // creditNoticeLl.
        popWindow.showAsDropDownWithOffset(creditNoticeLl, DensityUtils.dp2px(this, 0.0F), DensityUtils.dp2px(this, 0.0F));
    }

    private void releasePopWindow() {
        // Dismisses and clears the pop-up if one is held; a second call does nothing.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
