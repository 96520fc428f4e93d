/*
 * Shows one category of medals as a swipeable banner of icons, with the selected medal's name,
 * description, progress, rank and date, plus a button that opens a share screen or follows the
 * medal's action link. initViews reads the isSelf flag before setupViews, because setupViews uses
 * it to show or hide the progress and share views. loadMedalDetails then wires a ViewModel whose
 * observed details reach showMedalDetails, which fills the banner and picks the starting medal.
 * showMedal stores the current medal, which the share button and click tracking read later.
 * Page-view events are sent on entry and page-out events on destroy.
 */
package com.cytavel.userbundle.business.medal.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.platform.balance.util.IntentParams;
import com.cytavel.router.intent.IntentQueryHelper;
import com.cytavel.userbundle.business.medal.model.MedalDetailsViewModel;
import com.cytavel.userbundle.business.medal.model.entity.Medal;
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;
import com.cytavel.userbundle.business.medal.view.BannerLayout;
import com.cytavel.userbundle.business.medal.view.RvUIndicator;
import com.cytavel.userbundle.utils.DateFormatUtils;
import com.cytavel.userbundle.widget.SafeRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class MedalDetailsActivity extends BaseBackActivity {

    /**
     * Intent extra keys, shared by start() and the reads in initViews and the tracking methods.
     */
    private static final String EXTRA_IS_SELF = "isSelf";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_CATEGORY_ID = "categoryId";
    private static final String EXTRA_USER_INFO = "userInfo";

    private SafeRatioImageView shadowView;
    private AppCompatTextView rankingView;
    private AppCompatTextView dateView;
    private AppCompatTextView msgView;
    private ProgressBar progressBar;
    private AppCompatTextView progressSizeView;
    private AppCompatTextView shareButton;
    private BannerLayout bannerLayout;
    private AppCompatTextView titleView;
    private BaseQuickAdapter<Medal, BaseViewHolder> medalAdapter;
    private Medal medal;
    private MedalDetailsViewModel viewModel;
    /**
     * Fixed image loaded behind the icon and shown only while the selected medal is lit (status
     * 1).
     */
    private static final String SHADOW_BG_URL = "https://resource.example/user_icon_medal_shadow_bg_V2.png";

    private boolean isSelf;
    private MedalShareUserInfo shareUserInfo;

    /**
     * Packs the arguments into extras under the keys above. userInfo is later read back with
     * getSerializableExtra, so it travels as a Serializable.
     */
    public static void start(Context context, boolean isSelf, String userId, String categoryId, MedalShareUserInfo userInfo) {
        Intent intent = new Intent(context, MedalDetailsActivity.class);
        intent.putExtra(EXTRA_IS_SELF, isSelf);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_medal_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra (and link parameter) defaults to true, so the screen then behaves as the
        // user's own medal view.
        isSelf = getIntent().getBooleanExtra(EXTRA_IS_SELF, IntentQueryHelper.getBooleanQueryParameter(getIntent(), EXTRA_IS_SELF, true));
        setupViews();
        loadMedalDetails(IntentParams.INSTANCE.getStringParam(getIntent(), EXTRA_USER_ID), IntentParams.INSTANCE.getStringParam(getIntent(), EXTRA_CATEGORY_ID));
        // May be null when the caller passed none; every later use checks for null first.
        shareUserInfo = (MedalShareUserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        trackPageView();
    }

    private void trackPageView() {
        // The page id here matches the page-out and click events, so the three events are tied to
        // the same screen.
        PageViewEvent event = new PageViewEvent("platform", "APP_my_medal_detail");
        if (shareUserInfo != null) {
            event.putBusinessInfo("medalName", shareUserInfo.getTrackMedalName());
        }
        event.putBusinessInfo("medalValue", IntentParams.INSTANCE.getStringParam(getIntent(), EXTRA_CATEGORY_ID));
        UbtTracker.getInstance()
                .track(event);
    }

    /**
     * Hands the base class the top bar's view id.
     */
    @Override
    public int onAdvertFinished() {
        return R.id.topBar;
    }

    private void setupViews() {
        ImmersionBar.with(this)
                .titleBar(R.id.topBar)
                .init();
        // topBar is inherited from the base activity; the back action simply closes this screen.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        shadowView = findViewById(R.id.medalShadowView);
        loadShadowBackground();
        //勋章表盘
        bannerLayout = findViewById(R.id.bannerLayout);
        //rv底部指示器
        RvUIndicator indicator = findViewById(R.id.indicator);
        //绑定指示器
        bannerLayout.attachToUIndicator(indicator);
        medalAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal_icon) {
            @Override
            protected void convert(BaseViewHolder helper, Medal medal) {
                // A null icon clears the drawable, so a reused row does not keep the previous
                // medal's picture.
                String action = medal.getMedalIcon();
                if (action != null) {
                    ImageLoader.Companion.loadUrlInto(action, (AppCompatImageView) helper.itemView.findViewById(R.id.medalIconView));
                } else {
                    ((AppCompatImageView) helper.itemView.findViewById(R.id.medalIconView)).setImageDrawable(null);
                }
            }
        };
        bannerLayout.setAdapter(medalAdapter);
        //设置监听rv滚动，切换当前展示的勋章
        bannerLayout.setOnBannerScrollListener(new BannerLayout.OnBannerScrollListener() {
            @Override
            public void onStateChanged(int selectedPosition) {
                List<Medal> medals = medalAdapter.getData();
                if (medals.size() > 0) {
                    // The banner position can be larger than the list, so it is wrapped; with 3
                    // medals, position 7 selects index 7 % 3 = 1.
                    showMedal(medals.get(selectedPosition % medals.size()));
                }
            }
        });
        titleView = findViewById(R.id.medalTitleView);
        rankingView = findViewById(R.id.medalRankingView);
        msgView = findViewById(R.id.medalMsgView);
        progressBar = findViewById(R.id.progressBar);
        // These are initial states from isSelf; showMedal adjusts progress and button visibility
        // per medal.
        progressBar.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        progressSizeView = findViewById(R.id.progressSizeView);
        progressSizeView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        shareButton = findViewById(R.id.medalShareBtn);
        shareButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                shareMedal();
            }
        });
        dateView = findViewById(R.id.medalDateView);
    }

    private void loadMedalDetails(String userId, String categoryId) {
        // The ViewModel and its observer are set up only once, so repeated calls do not register
        // duplicate observers.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this)
                    .get(MedalDetailsViewModel.class);
            viewModel.getMedalDetail()
                    .observe(this, new Observer<MedalDetails>() {
                        @Override
                        public void onChanged(MedalDetails details) {
                            showMedalDetails(details);
                        }
                    });
        }
        // Without a category id no request starts, and the banner stays empty.
        if (categoryId == null) {
            return;
        }
        viewModel.init(userId, categoryId);
    }

    private void showMedalDetails(MedalDetails details) {
        if (details == null) {
            return;
        }
        ArrayList<Medal> medals = details.getMedalList();
        if (medals == null || medals.isEmpty()) {
            return;
        }
        // The banner size is set before the adapter gets the list, so the banner knows how many
        // medals there are.
        bannerLayout.setBannerSize(medals.size());
        medalAdapter.setNewData(medals);

        // The index from the details picks both the medal shown in the text views and the banner
        // page it scrolls to.
        int index = details.getIndex();
        showMedal(details.getMedalList()
                .get(index));
        bannerLayout.setCurrentIndex(index);
    }

    private void loadShadowBackground() {
        if (shadowView != null) {
            ImageLoader.Companion.loadUrlInto(SHADOW_BG_URL, shadowView);
        }
    }

    private void showMedal(Medal medal) {
        this.medal = medal;
        shadowView.setVisibility(medal.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(getString(R.string.user_str_medal_name, medal.getMedalName()));
        msgView.setText(medal.getMedalDesc());
        // process is a fraction. For a value strictly between 0 and 1, such as 0.37, the bar is
        // set to 37 and the label shows 37 with "%". A value of 0 or less, or 1 or more, hides
        // both views.
        float process = medal.getProcess();
        // For other users the progress views stay hidden, as set in setupViews.
        if (isSelf) {
            if (process >= 1 || process <= 0) {
                progressBar.setVisibility(View.GONE);
                progressSizeView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (medal.getProcess() * 100));
                progressSizeView.setVisibility(View.VISIBLE);
                progressSizeView.setText(getString(R.string.user_str_medal_progress, (int) (medal.getProcess() * 100), "%"));
            }
        }

        // Visibility is reset on every selection because the unlit type-0 branch below may have
        // hidden the button for an earlier medal.
        shareButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (medal.getStatus() == 1) {
            rankingView.setVisibility(View.VISIBLE);
            rankingView.setText(getString(R.string.user_str_medal_ranking, medal.getMedalRank()));
            dateView.setVisibility(View.VISIBLE);
            // The medal date is treated as seconds and formatted as a year-month-day string.
            dateView.setText(getString(R.string.user_str_medal_date,
                    DateFormatUtils.formatSeconds(medal.getMedalDate(), "yyyy-MM-dd")));
            shareButton.setText(getString(R.string.user_str_medal_share_btn_text));
        } else {
            rankingView.setVisibility(View.GONE);
            dateView.setVisibility(View.INVISIBLE);
            // The button is hidden for type-0 unlit medals.
            if (isSelf && this.medal.getMedalType() == 0) {
                //未点亮且类型为0时隐藏按钮
                shareButton.setVisibility(View.GONE);
            }
            shareButton.setText(getString(R.string.user_str_medal_achieve_btn_text));
        }
    }

    /**
     * Does nothing until showMedal has picked a medal. The click is tracked before acting. A lit
     * medal fills the shared user info with rank, icon and name and opens the share screen. Any
     * other status routes to the medal's Android action URL.
     */
    private void shareMedal() {
        if (this.medal == null) {
            return;
        }
        trackClickEvent();
        if (medal.getStatus() == 1) {
            if (shareUserInfo != null) {
                // These fields are set on the same object that came in through the intent, so they
                // reflect the medal selected most recently.
                shareUserInfo.setShareType(1);
                shareUserInfo.setSingleRank(String.valueOf(medal.getMedalRank()));
                shareUserInfo.setMedalUrl(medal.getMedalIcon());
                shareUserInfo.setMedalName(medal.getMedalName());
            }
            MedalShareActivity.Companion.startActivity(this, shareUserInfo);
        } else {
            UrlRouter.from(this)
                    .jump(medal.getAndroidActionUrl())
                    .go();
        }
    }

    /**
     * medalValue comes from the loaded details' medal id. medalName and buttonValue come from the
     * current medal, and the button label is chosen by the same status rule showMedal uses for the
     * button text.
     */
    private void trackClickEvent() {
        ClickButtonEvent event = new ClickButtonEvent("platform",
                "APP_my_medal_detail", "medal_detail_button_click");
        if (viewModel != null) {
            MedalDetails medalDetails = viewModel.getMedalDetail()
                    .getValue();
            if (medalDetails != null) {
                event.putBusinessInfo("medalValue", medalDetails.getMedalId());
            }
        }
        if (medal != null) {
            event.putBusinessInfo("medalName", medal.getMedalName());
            event.putBusinessInfo("buttonValue", medal.getStatus() == 1 ? getString(R.string.user_str_medal_share_btn_text) : getString(R.string.user_str_medal_achieve_btn_text));
        }
        UbtTracker.getInstance()
                .track(event);
    }


    /**
     * Sends the page-out event and releases the status-bar setup made in setupViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackPageViewOut();
        ImmersionBar.with(this)
                .destroy();
    }

    /**
     * Mirrors trackPageView, but medalValue here is the loaded details' medal id rather than the
     * category id from the intent.
     */
    private void trackPageViewOut() {
        PageViewOutEvent event = new PageViewOutEvent("platform", "APP_my_medal_detail");
        if (shareUserInfo != null) {
            event.putBusinessInfo("medalName", shareUserInfo.getTrackMedalName());
        }
        if (viewModel != null) {
            MedalDetails medalDetails = viewModel.getMedalDetail()
                    .getValue();
            if (medalDetails != null) {
                event.putBusinessInfo("medalValue", medalDetails.getMedalId());
            }
        }
        UbtTracker.getInstance()
                .track(event);
    }
}
