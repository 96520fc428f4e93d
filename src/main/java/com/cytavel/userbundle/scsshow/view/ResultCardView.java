/*
 * Custom LinearLayout that inflates a result-card layout and shows one of two arrangements: a
 * single top card, or a pair of left and right slots. initCardInfo has to run first, because it
 * sets the visibility that the fill methods and setReceiveRideCardSuccess test to decide which
 * views to update. Ride-card info goes to the top or left slot and HelloBi info to the top or
 * right slot. A non-empty jump URL turns the free slot into an image banner that opens the URL
 * through UrlRouter. Card button clicks go to the registered ResultCardClickListener, and card and
 * banner clicks also call onBannerclick, which records an analytics event chosen by buyCardType.
 */
package com.cytavel.userbundle.scsshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;

import java.util.HashMap;

public class ResultCardView extends LinearLayout {

    /**
     * Kept so the fill methods can read it, and so the ride-card click handler can fetch its type
     * at click time.
     */
    private ReceiveRideCardInfo rideCardInfo;
    private ReceiveHelloBiInfo helloBiInfo;
    @BindView(R.id.rl_top_banner_parent)
    RelativeLayout topLayoutCardView;//顶部卡片
    @BindView(R.id.tv_top_banner_title)
    TextView tvTopBannerTitle;
    @BindView(R.id.tv_top_banner_desc)
    TextView tvTopBannerDesc;
    @BindView(R.id.tv_top_banner_btn)
    TextView tvtopBannerBtn;
    @BindView(R.id.ll_left_parent_view)
    LinearLayout llLeftParent;//左侧布局
    @BindView(R.id.tv_left_banner_title)
    TextView leftBannerTitle;
    @BindView(R.id.tv_left_banner_desc)
    TextView leftBannerDesc;
    @BindView(R.id.tv_left_banner_btn)
    TextView leftBannerBtn;
    @BindView(R.id.iv_left_banner)
    ImageView ivLeftBanner;
    @BindView(R.id.ll_right_parent_view)
    LinearLayout llRightParent;//右侧布局
    @BindView(R.id.tv_right_banner_title)
    TextView rightBannerTitle;
    @BindView(R.id.tv_right_banner_desc)
    TextView rightBannerDesc;
    @BindView(R.id.tv_right_banner_btn)
    TextView rightBannerBtn;
    @BindView(R.id.iv_right_banner)
    ImageView ivRightBanner;
    @BindView(R.id.layout_ride_and_hellob_crad)
    LinearLayout layoutRideAndHellobCrad;//左右两边的布局

    /**
     * Each constructor runs init, so the bound views exist before any other method is called.
     */
    public ResultCardView(Context context) {
        super(context);
        init();
    }

    public ResultCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ResultCardView(Context context, AttributeSet attrs) {
        // Delegates with a zero default style attribute, so inflation from XML reaches the same
        // init.
        this(context, attrs, 0);
    }

    private void init() {
        // Attaches the inflated children directly to this view (root = this). ButterKnife.bind
        // then searches these children for the ids.
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_result_card, this);
        // Fills the @BindView fields through ResultCardView_ViewBinding, which throws if a
        // required id is missing.
        ButterKnife.bind(this);
    }

    /**
     * Null until setClickListener is called. While it is null, card button clicks do nothing, but
     * banner clicks still open their URL.
     */
    private ResultCardClickListener clickListener;

    public void setClickListener(ResultCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 初始化卡片信息
     */
    public void initCardInfo(ReceiveRideCardInfo rideCardInfo, ReceiveHelloBiInfo helloBiInfo, String jumpUrl, String imgUrl){

        // Only ever makes containers visible, so a second call cannot switch back from one
        // arrangement to the other. With an empty jump URL, two non-null infos give the pair (ride
        // card left, HelloBi right) and one non-null info gives the top card. With a jump URL the
        // pair is used: ride card left with the banner right, or HelloBi right with the banner
        // left. The ride card wins if both are present, and nothing is shown if both are null.
        this.rideCardInfo = rideCardInfo;
        this.helloBiInfo = helloBiInfo;
        if(TextUtils.isEmpty(jumpUrl)){
            if(rideCardInfo != null && helloBiInfo != null){
                //两张都领取
                layoutRideAndHellobCrad.setVisibility(VISIBLE);

                // The fill methods choose between top and side views by reading visibility, so
                // visibility must be set before they run.
                setRideCardInfo();
                setHelloBiInfo();
            }else if(rideCardInfo != null){
                topLayoutCardView.setVisibility(VISIBLE);
                setRideCardInfo();
            }else if(helloBiInfo != null){
                topLayoutCardView.setVisibility(VISIBLE);
                setHelloBiInfo();
            }
        } else {
            //有跳转链接时显示左右两边的布局，跳转banner占另一侧
            if(rideCardInfo != null){
                layoutRideAndHellobCrad.setVisibility(VISIBLE);
                setRideCardInfo();
                // false puts the banner in the right slot, opposite the ride card on the left.
                setHitchBannerInfo(false, jumpUrl, imgUrl);
            }else if(helloBiInfo != null){
                layoutRideAndHellobCrad.setVisibility(VISIBLE);
                setHelloBiInfo();
                // true puts the banner in the left slot, because HelloBi takes the right.
                setHitchBannerInfo(true, jumpUrl, imgUrl);
            }
        }

    }

    /**
     * 显示跳转banner信息
     */
    private void setHitchBannerInfo(boolean isLeft, String jumpUrl, String imgUrl){
        // The banner exists only in the side-by-side arrangement. If that layout is not visible,
        // the method returns without changing anything.
        if(layoutRideAndHellobCrad.getVisibility() != VISIBLE)
            return;

        if(isLeft){
            // Hides the slot's three text views and shows its image, so the whole slot becomes the
            // banner.
            leftBannerTitle.setVisibility(GONE);
            leftBannerDesc.setVisibility(GONE);
            leftBannerBtn.setVisibility(GONE);
            ivLeftBanner.setVisibility(VISIBLE);

            // Glide loads imgUrl asynchronously into the ImageView.
            Glide.with(getContext())
                    .load(imgUrl)
                    .into(ivLeftBanner);
            // setPadding takes raw pixels, so this inset is 4px left and right and 3px at the
            // bottom at every screen density.
            llLeftParent.setPadding(4,0,4,3);
            initHitchRideBannerClickListener(llLeftParent, jumpUrl);
        }else {
            rightBannerTitle.setVisibility(GONE);
            rightBannerDesc.setVisibility(GONE);
            rightBannerBtn.setVisibility(GONE);
            ivRightBanner.setVisibility(VISIBLE);

            Glide.with(getContext())
                    .load(imgUrl)
                    .into(ivRightBanner);
            llRightParent.setPadding(4,0,4,3);
            initHitchRideBannerClickListener(llRightParent, jumpUrl);
        }
    }

    private void initHitchRideBannerClickListener(View clickView, final String jumpUrl) {
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the whole slot container, not on a button. A click opens
                // jumpUrl and then logs the banner event, whether or not clickListener is set.
                UrlRouter.from(getContext()).url(jumpUrl).start();

                onBannerclick();
            }
        });
    }

    /**
     * 显示单车卡信息
     */
    private void setRideCardInfo() {
        if (rideCardInfo != null) {
            String title = rideCardInfo.getRideCardTitle();
            String msg = rideCardInfo.getRideCardMsg();
            // When the ride card supplies empty button text, the button falls back to a string
            // resource.
            String button = rideCardInfo.getBtnText().isEmpty()
                    ? getContext().getString(R.string.str_free_award_ride_card)
                    : rideCardInfo.getBtnText();

            // The top card takes priority. The left slot is used only when the top card is hidden
            // and the pair is visible.
            if (topLayoutCardView.getVisibility() == VISIBLE) {
                tvTopBannerTitle.setText(title);
                tvTopBannerDesc.setText(msg);
                tvtopBannerBtn.setText(button);
                initRideCardClickListener(tvtopBannerBtn);
            } else if(layoutRideAndHellobCrad.getVisibility() == VISIBLE){    //在左侧显示
                leftBannerTitle.setText(title);
                leftBannerDesc.setText(msg);
                leftBannerBtn.setText(button);
                initRideCardClickListener(leftBannerBtn);

            }
        }
    }

    private void initRideCardClickListener(View clickView) {
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reads rideCardInfo when clicked, not when the listener is attached, so the
                    // type comes from the latest initCardInfo argument. Nothing is logged when no
                    // listener is set.
                    clickListener.onRideCardReceiveClick(rideCardInfo.getType());
                    onBannerclick();
                }
            }
        });
    }

    /**
     * 显示helloBi信息
     */
    private void setHelloBiInfo() {
        if (helloBiInfo != null) {
            if (topLayoutCardView.getVisibility() == VISIBLE) {
                tvTopBannerTitle.setText(helloBiInfo.getHelloBTitle());
                tvTopBannerDesc.setText(helloBiInfo.getHelloBMsg());
                // The HelloBi button always shows the same exchange label. Unlike the ride card,
                // it has no per-item button text.
                tvtopBannerBtn.setText(getContext().getString(R.string.str_to_exchange));
                initHelloCoinClickListener(tvtopBannerBtn);

            } else if(layoutRideAndHellobCrad.getVisibility() == VISIBLE){
                rightBannerTitle.setText(helloBiInfo.getHelloBTitle());
                rightBannerDesc.setText(helloBiInfo.getHelloBMsg());
                rightBannerBtn.setText(getContext().getString(R.string.str_to_exchange));
                initHelloCoinClickListener(rightBannerBtn);
            }
        }
    }

    private void initHelloCoinClickListener(View clickView) {
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onHelloHouseClick();
                    onBannerclick();
                }
            }
        });
    }

    /**
     * 领取单车卡成功之后修改页面显示
     */
    public void setReceiveRideCardSuccess() {
        // The two arrangement checks are independent, so the top button, the left button or both
        // are restyled, depending on which containers are visible.
        if (topLayoutCardView.getVisibility() == VISIBLE) {
            // 0x00000000 is fully transparent ARGB, which removes the button background. Disabling
            // the button stops later clicks from reaching its listener.
            tvtopBannerBtn.setBackgroundColor(0x00000000);
            tvtopBannerBtn.setTextColor(getResources().getColor(R.color.color_P1));
            tvtopBannerBtn.setEnabled(false);
            tvtopBannerBtn.setText(getResources().getString(R.string.str_ride_card_award_received));

        }

        if(layoutRideAndHellobCrad.getVisibility() == VISIBLE){
            leftBannerBtn.setBackgroundColor(0x00000000);
            leftBannerBtn.setTextColor(getResources().getColor(R.color.color_P1));
            leftBannerBtn.setEnabled(false);
            leftBannerBtn.setText(getResources().getString(R.string.str_ride_card_award_received));

        }
    }

    /**
     * 购卡类型
     */
    private int buyCardType = -1;

    /**
     * The default of -1 matches no case in onBannerclick, so clicks log nothing until this is set
     * to 1, 2 or 3.
     */
    public void setBuyCardType(int buyCardType) {
        this.buyCardType = buyCardType;
    }

    /**
     * banner埋点
     */
    private void onBannerclick() {
        // Builds a new parameter map on each click. Cases 1, 2 and 3 differ only in the
        // additionValue label, and any other buyCardType, including -1, logs nothing.
        HashMap<String, String> param = new HashMap<>();
        switch (buyCardType) {
            case 1: {
                param.put("additionType", "单车卡类型");
                param.put("additionValue", "普通月卡");
                // Passes the page name, event name, a business label and the map. All three cases
                // use the same page and event names.
                UbtUtil.addClickBtn("App_单车购卡成功页", "App_单车购卡成功页_点击流量分发banner","单车",param);
                break;
            }
            case 2: {
                param.put("additionType", "单车卡类型");
                param.put("additionValue", "免押月卡");
                UbtUtil.addClickBtn("App_单车购卡成功页", "App_单车购卡成功页_点击流量分发banner","单车",param);
                break;
            }
            case 3: {
                param.put("additionType", "单车卡类型");
                param.put("additionValue", "普通次卡");
                UbtUtil.addClickBtn("App_单车购卡成功页", "App_单车购卡成功页_点击流量分发banner","单车",param);
                break;
            }
        }
    }

    /**
     * onRideCardReceiveClick receives rideCardInfo.getType() from the ride-card button, and
     * onHelloHouseClick is called from the HelloBi button.
     */
    public interface ResultCardClickListener {

        void onRideCardReceiveClick(int type);

        void onHelloHouseClick();

    }

}
