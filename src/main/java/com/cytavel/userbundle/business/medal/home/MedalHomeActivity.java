/*
 * Shows the medals earned by one user: either the signed-in user (isSelf) or another user whose id
 * arrives in the launch intent. initViews reads the extras, builds the top bar, avatar and two
 * three-column medal grids, then creates view models whose LiveData observers feed showMedalList,
 * showMedalDialog and showRankingInfo. The isSelf flag, read once before any view setup, decides
 * which header controls appear, whether the new-medal dialog and city ranking are requested, and
 * where the share data comes from. shareUserInfo is filled in by these callbacks and handed to the
 * share and medal-details screens.
 */
package com.cytavel.userbundle.business.medal.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.imageloader.ImageRequestConfig;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver;
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity;
import com.cytavel.userbundle.business.medal.model.MedalListViewModel;
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel;
import com.cytavel.userbundle.business.medal.model.entity.Medal;
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo;
import com.cytavel.userbundle.business.medal.model.entity.MedalList;
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo;
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;
import com.cytavel.userbundle.utils.UserUtils2;

import java.util.ArrayList;

/**
 * @Description 勋章主页
 * 用于展示某一用户得到的勋章
 * 如果是用户本人，还显示排行榜
 */
public class MedalHomeActivity extends BaseBackActivity {

    /**
     * Intent extra keys written by startForUser and read back by initIntentExtras; renaming one
     * side alone breaks the hand-off between them.
     */
    private static final String KEY_CUSTOMER_USER_ID = "customerUserId";
    private static final String KEY_IS_SELF = "isSelf";
    private MedalListViewModel medalListViewModel;
    private MedalRankingViewModel medalRankingViewModel;
    private AlertDialog medalDialog;
    private View medalDialogView;
    private boolean isSelf;
    private String customerUserId;
    private String headImageUrl;
    /**
     * Id taken from the latest medal list and passed to the ranking screen; it stays empty until
     * the first list arrives.
     */
    private String userNewId = "";
    /**
     * Collects head image, sex, nickname, medal count, rank and the clicked medal name from
     * several callbacks; the same instance goes to the share and details screens, so it carries
     * whatever has loaded by the time they open.
     */
    private MedalShareUserInfo shareUserInfo = new MedalShareUserInfo();
    private MedalReceiver medalReceiver;

    /**
     * 查看自己的勋章
     */
    public static void start(Context context) {
        // Passes a null user id; initViewModels forwards customerUserId unchanged to
        // initMedalInfo.
        startForUser(context, null, true);
    }

    /**
     * 查看指定人的勋章
     *
     * @param userId 其他用户的 userId
     */
    public static void startForUser(Context context, String userId, boolean isSelf) {
        // isSelf is chosen by the caller separately from userId; nothing here checks that the two
        // agree.
        Intent intent = new Intent(context, MedalHomeActivity.class);
        intent.putExtra(KEY_CUSTOMER_USER_ID, userId);
        intent.putExtra(KEY_IS_SELF, isSelf);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Extras must be read first, because initViews14 and updateHeaderVisibility branch on
        // isSelf and initViewModels uses customerUserId.
        initIntentExtras();
        initViews14();

        // Must follow initViews14, which looks up goMedalHomeView and medalRankingView; called
        // earlier, those fields would still be null.
        updateHeaderVisibility();
        initViewModels();
        trackPageView();
    }

    private void initIntentExtras() {
        customerUserId = getIntent().getStringExtra(KEY_CUSTOMER_USER_ID);
        // Defaults to true when the extra is missing, so an intent without it opens as the
        // signed-in user's own page.
        isSelf = getIntent().getBooleanExtra(KEY_IS_SELF, true);
    }

    private void updateHeaderVisibility() {
        // The own page shows the ranking line and share icon; another user's page shows the link
        // back to medal home instead. showMedalList later resets the share icon by medal count.
        goMedalHomeView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        medalRankingView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        topBar.setRightImgVisibility(isSelf ? View.VISIBLE : View.GONE);

        if (isSelf) {
            showToast2(getString(R.string.user_str_medal_title));
        }
    }

    private void initViews14() {
        // Sets up ImmersionBar with the top bar as the title bar before the scroll listener starts
        // changing its alpha.
        ImmersionBar.with(this)
                .titleBar(R.id.topBar)
                .init();

        // Scroll distance over which the bar fades in: 240dp minus the status bar height. Example:
        // at 3x density with a 72px status bar, the threshold is 720 - 72 = 648px, so scrollY 324
        // gives alpha 0.5 and anything from 648 up gives 1.
        final int scrollThreshold = DensityUtils.dpToPx(getApplication(), 240.0f)
                - ImmersionBar.getStatusBarHeight(this);
        View nestedScrollView = findViewById(R.id.nestedScrollView);
        // View.setOnScrollChangeListener exists only from API 23; on older devices the bar keeps
        // its initial alpha while scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY <= 0) {
                        setTopBarAlpha(0);
                    } else if (scrollY < scrollThreshold) {
                        setTopBarAlpha((float) scrollY / (float) scrollThreshold);
                    } else {
                        setTopBarAlpha(1f);
                    }
                }
            });
        }
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                trackShareClick();
                MedalShareActivity.Companion.startActivity(MedalHomeActivity.this, shareUserInfo);
            }
        });


        userHeadView = findViewById(R.id.userHeadPortraitView);
        // On the own page the avatar URL comes from a preference cached per user id, and gender
        // from user_sex (-1 when absent); with no cached URL, loadHeadImage leaves the view
        // unchanged.
        if (isSelf) {
            String userId = AccountManager.getInstance().getUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                headImageUrl = PreferenceHelper.getPreferences(this, "last_user_head_image").getString(userId, null);
            }
            int gender = PreferenceHelper.getPreferences(this, "last_user_head_image").getInt("user_sex", -1);
            loadHeadImage(headImageUrl, gender);
        }
        medalCountView = findViewById(R.id.medalCountView);
        medalRankingView = findViewById(R.id.medalRankingView);
        // userNewId is read at click time, so a tap before the list loads opens the ranking screen
        // with an empty id.
        medalRankingView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                trackRankingClick();
                MedalRankingActivity.Companion.launch(MedalHomeActivity.this, userNewId);
            }
        });

        // 点击去勋章主页
        goMedalHomeView = findViewById(R.id.tvGoMedalHome);
        goMedalHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送关闭所有勋章相关的页面的广播
                Intent intent = new Intent();
                intent.setAction("com.cytavel.userbundle.medal_action_close");
                // LocalBroadcastManager delivers the close action only to receivers inside this
                // app process.
                LocalBroadcastManager.getInstance(MedalHomeActivity.this).sendBroadcast(intent);
                // 关闭勋章主页本身
                finish();
            }
        });


        independentCountView = findViewById(R.id.independentCountView);
        independentRecyclerView = findViewById(R.id.independentRecyclerView);
        // Nested scrolling is turned off so the grid moves with the outer nestedScrollView instead
        // of scrolling on its own.
        independentRecyclerView.setNestedScrollingEnabled(false);
        independentRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Binds each Medal to user_item_medal: the icon is loaded from its URL or cleared when
        // null, so a recycled cell does not keep the previous medal's icon; the name is set only
        // when non-null.
        independentAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal) {

            @Override
            protected void convert(BaseViewHolder helper, Medal item) {
                convertMedal(helper, item);
            }

            protected void convertMedal(BaseViewHolder holder, Medal medal) {
                if (medal.getMedalIcon() != null) {
                    ImageLoader.Companion.loadUrlInto(medal.getMedalIcon(),
                            (((AppCompatImageView) holder.itemView.findViewById(R.id.medalIconView))));
                } else {
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.medalIconView)).setImageDrawable(null);
                }

                if (medal.getMedalName() != null) {
                    ((AppCompatTextView) holder.itemView.findViewById(R.id.medalNameView)).setText(medal.getMedalName());
                }
            }
        };
        independentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes independentMedalList, the same list showMedalList hands to this
                // adapter, so clicks map to the medal shown in that cell.
                openMedalDetail(independentMedalList.get(position));
            }
        });
        independentRecyclerView.setAdapter(independentAdapter);

        multistageCountView = findViewById(R.id.multistageCountView);
        multistageRecyclerView = findViewById(R.id.multistageRecyclerView);
        multistageRecyclerView.setNestedScrollingEnabled(false);
        multistageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Same binding as the independent grid, repeated for the multistage list.
        multistageAdapter = new BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.user_item_medal) {

            @Override
            protected void convert(BaseViewHolder helper, Medal item) {
                convertMedal(helper, item);
            }

            protected void convertMedal(BaseViewHolder holder, Medal medal) {
                if (medal.getMedalIcon() != null) {
                    ImageLoader.Companion.loadUrlInto(medal.getMedalIcon(),
                            (((AppCompatImageView) holder.itemView.findViewById(R.id.medalIconView))));
                } else {
                    ((AppCompatImageView) holder.itemView.findViewById(R.id.medalIconView)).setImageDrawable(null);
                }

                if (medal.getMedalName() != null) {
                    ((AppCompatTextView) holder.itemView.findViewById(R.id.medalNameView)).setText(medal.getMedalName());
                }
            }
        };
        multistageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the clicked medal in multistageMedalList, which matches the data given
                // to this adapter.
                openMedalDetail(multistageMedalList.get(position));
            }
        });
        multistageRecyclerView.setAdapter(multistageAdapter);
    }

    private void trackShareClick() {
        // Every tracking event on this screen uses the same page key, so share, ranking and detail
        // clicks group under one page.
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_my_medal", "medal_share");
        UbtTracker.getInstance().track(event);
    }

    private void trackRankingClick() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_my_medal", "medal_ranking");
        UbtTracker.getInstance().track(event);
    }

    /**
     * Loads only a non-null URL into the avatar; a null URL leaves whatever the view already
     * shows.
     */
    private void loadHeadImage(String headImage, int gender) {
        if (headImage != null) {
            int defHeaderDrawable = UserUtils2.getUserHeadImage(gender);
            ImageRequestConfig imageRequestConfig = new ImageRequestConfig.Builder(headImage).build();
            ImageLoader.Companion.loadStrategyInto(imageRequestConfig, userHeadView);
        }
    }

    /**
     * Loads the gender-based placeholder from UserUtils2 only while headImageUrl is null; that
     * field is set only on the own-page path, and this method is called only for other users, so
     * there it always applies.
     */
    private void loadDefaultHeadImage(int gender) {
        if (headImageUrl == null) {
            int defHeaderDrawable = UserUtils2.getUserHeadImage(gender);
            ImageRequestConfig imageRequestConfig = new ImageRequestConfig.Builder(defHeaderDrawable).build();
            ImageLoader.Companion.loadStrategyInto(imageRequestConfig, userHeadView);
        }
    }

    /**
     * Re-initialises ImmersionBar on each call, blending the status bar and top bar toward
     * user_color_0b1421 by an alpha in [0, 1]; the scroll listener calls it on every scroll event.
     */
    private void setTopBarAlpha(float alpha) {
        ImmersionBar.with(this)
                .statusBarColorTransform(R.color.user_color_0b1421)
                .addViewSupportTransformColor(topBar)
                .barAlpha(alpha)
                .init();
    }

    private void initViewModels() {
        // The null check keeps observers from being registered twice if this runs again; the fetch
        // calls below still run every time.
        if (null == medalListViewModel) {
            medalListViewModel = new ViewModelProvider(this).get(MedalListViewModel.class);
            medalListViewModel.getMedalInfo().observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object obj) {
                    handleMedalList((MedalList) obj);
                }

                public void handleMedalList(@Nullable MedalList medalList) {
                    showMedalList(medalList);
                    userNewId = medalList.getUserNewId();
                }
            });

            medalListViewModel.getMedalDialogInfo().observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object obj) {
                    handleMedalDialog((MedalDialogInfo) obj);
                }

                public void handleMedalDialog(@Nullable MedalDialogInfo medalDialogInfo) {
                    showMedalDialog(medalDialogInfo);
                }
            });
        }

        // Requests the list for customerUserId (null when opened through start); the result
        // reaches showMedalList through the observer above.
        medalListViewModel.initMedalInfo(customerUserId);
        if (isSelf) {
            // The new-medal dialog is requested only on the own page.
            medalListViewModel.initMedalDialogInfo();
        }

        if (isSelf) {
            if (null == medalRankingViewModel) {
                medalRankingViewModel = new ViewModelProvider(this).get(MedalRankingViewModel.class);
                medalRankingViewModel.getRankingInfoData().observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object obj) {
                        handleRankingInfo((MedalRankingInfo) obj);
                    }

                    public void handleRankingInfo(@Nullable MedalRankingInfo rankingInfo) {
                        showRankingInfo(rankingInfo);
                    }
                });
            }
            // Ranking is requested with an empty first argument and the current city code from
            // LocationManager; results reach showRankingInfo.
            medalRankingViewModel.initRankingInfo("", LocationManager.getInstance().getCityCode2());
        }
    }

    private void trackPageView() {
        PageViewEvent event = new PageViewEvent("platform", "APP_my_medal");
        UbtTracker.getInstance().track(event);
    }

    private void showRankingInfo(MedalRankingInfo rankingInfo) {
        // rank is a string, so the share info stores it as received, before any capping.
        String rank = rankingInfo.getRank();
        shareUserInfo.setRank(rankingInfo.getRank());
        // An empty rank leaves the ranking text as it was, though the empty value is still stored
        // for sharing.
        if (!TextUtils.isEmpty(rank)) {
            String cityName = LocationManager.getInstance().getCity();
            if (!TextUtils.isEmpty(cityName)) {
                // rank 为 0 的时候也显示
                if (TextUtils.isDigitsOnly(rank) && Integer.parseInt(rank) > 999) {
                    // Example: rank "1500" shows as 999+, while "0" and "999" show unchanged; a
                    // rank with non-digit characters is shown as is.
                    rank = "999+";
                }
                medalRankingView.setText(getString(R.string.user_str_medal_count_ranking, cityName, rank));
            } else {
                // Without a known city name, a default text replaces the ranking line.
                medalRankingView.setText(getString(R.string.user_str_medal_count_ranking_default));
            }
        }
    }

    private void showMedalList(MedalList medalList) {
        // A null list changes nothing on screen and leaves the share info untouched.
        if (null == medalList) {
            return;
        }

        medalCountView.setText(getString(R.string.user_str_medal_count, medalList.getMedalNum()));

        // For a null or empty list only the section is hidden; the adapter keeps its previous
        // data.
        independentMedalList = medalList.getOnceMedalList();
        if (independentMedalList == null || independentMedalList.isEmpty()) {
            independentCountView.setVisibility(View.GONE);
            independentRecyclerView.setVisibility(View.GONE);
        } else {
            independentCountView.setVisibility(View.VISIBLE);
            independentRecyclerView.setVisibility(View.VISIBLE);
            independentAdapter.setNewData(independentMedalList);
        }

        multistageMedalList = medalList.getMultiMedalList();
        if (multistageMedalList == null || multistageMedalList.isEmpty()) {
            multistageCountView.setVisibility(View.GONE);
            multistageRecyclerView.setVisibility(View.GONE);
        } else {
            multistageCountView.setVisibility(View.VISIBLE);
            multistageRecyclerView.setVisibility(View.VISIBLE);
            multistageAdapter.setNewData(multistageMedalList);
        }

        // Another user's avatar and title come from the list response, since no cached preference
        // exists for them.
        if (!isSelf) {
            if (medalList.getHeadImgUrl() != null) {
                loadHeadImage(medalList.getHeadImgUrl(), -1);
            } else {
                loadDefaultHeadImage(-1);
            }

            if (medalList.getNickName() != null) {
                // Shows the other user's nickname in the title string through showToast2; with no
                // nickname, nothing is shown.
                showToast2(getString(R.string.user_str_medal_tool_bar_title, medalList.getNickName()));
            }
        }

        // Share data for the own page is read from the same cached preferences used for the avatar
        // in initViews14.
        if (isSelf) {
            String userId = AccountManager.getInstance().getUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                shareUserInfo.setHeadImageUrl(PreferenceHelper.getPreferences(this, "last_user_head_image").getString(userId, null));
            }
            shareUserInfo.setSex(PreferenceHelper.getPreferences(this, "last_user_head_image").getInt("user_sex", -1));
            // The own page uses a fixed nickname text instead of the account's name.
            shareUserInfo.setNickName("我的勋章");
        } else {
            shareUserInfo.setHeadImageUrl(medalList.getHeadImgUrl());
            shareUserInfo.setSex(-1);
            shareUserInfo.setNickName(medalList.getNickName());
        }

        shareUserInfo.setMedalNum(medalList.getMedalNum());

        // The share icon appears only on the own page with at least one medal, overriding what
        // updateHeaderVisibility set.
        if (isSelf && medalList.getMedalNum() > 0) {
            topBar.setRightImgVisibility(View.VISIBLE);
        } else {
            topBar.setRightImgVisibility(View.GONE);
        }
    }

    private void showMedalDialog(MedalDialogInfo info) {
        // Without a medal id no dialog is shown, even when a name or icon is present.
        if (null == info || null == info.getMedalId()) {
            return;
        }

        // The dialog view is inflated once and reused; later calls only update its name and icon.
        if (medalDialogView == null) {
            medalDialogView = LayoutInflater.from(this).inflate(R.layout.user_dialog_meddal, null);
            AppCompatButton btn = medalDialogView.findViewById(R.id.medalDialogBtn);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clearing the state list animator removes the button's default elevation
                // animation, which only exists from API 21.
                btn.setStateListAnimator(null);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button can be tapped only while the dialog is showing, and by then
                    // medalDialog has been created below.
                    medalDialog.dismiss();
                }
            });
        }

        if (null == medalDialog) {
            medalDialog = new AlertDialog.Builder(this).create();
            // Taps outside do not close the dialog, but the back key does.
            medalDialog.setCanceledOnTouchOutside(false);
            medalDialog.setCancelable(true);
        }
        if (info.getMedalName() != null) {
            ((AppCompatTextView) (medalDialogView.findViewById(R.id.medalDialogNameView))).setText(getString(R.string.user_str_medal_dialog_title, info.getMedalName()));
        }
        if (info.getMedalIcon() != null) {
            ImageLoader.Companion.loadUrlInto(info.getMedalIcon(),
                    (AppCompatImageView) medalDialogView.findViewById(R.id.medalDialogIconView));
        }

        // When the dialog is already visible, only the name and icon set above change; window
        // setup runs once per show.
        if (!medalDialog.isShowing()) {
            medalDialog.show();
            Window window = medalDialog.getWindow();
            if (window != null) {
                // The content view is set after show(), which makes the view fill the window
                // AlertDialog has just built, replacing its own layout.
                window.setContentView(medalDialogView);
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.dimAmount = 0.5f;
                    params.horizontalMargin = 0.0f;
                    Display display = window.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.hmui_size_38dp);
                    // Width is screen width minus 38dp on each side. Example: a 1080px wide screen
                    // at 3x density gives 1080 - 2 * 114 = 852px.
                    params.width = point.x - horizontalMargin * 2;
                    // 一定要重新设置, 才能生效
                    window.setAttributes(params);
                    // Zero decor padding and a null background let the custom layout fill the
                    // computed width without the default dialog frame.
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Current lists behind the two grids, kept for click lookups by position; null until the first
     * list arrives.
     */
    private ArrayList<Medal> independentMedalList;

    private ArrayList<Medal> multistageMedalList;

    private BaseQuickAdapter<Medal, BaseViewHolder> independentAdapter;

    private BaseQuickAdapter<Medal, BaseViewHolder> multistageAdapter;

    private void openMedalDetail(Medal medal) {
        // A null medal opens nothing and records no click event.
        if (medal == null) {
            return;
        }
        trackMedalClick(medal);
        // The clicked medal name goes into the shared info before launch, so the details screen
        // receives it with that object.
        shareUserInfo.setTrackMedalName(medal.getMedalName());
        MedalDetailsActivity.start(this, isSelf, customerUserId, medal.getMedalId(), shareUserInfo);
    }

    private void trackMedalClick(Medal medal) {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_my_medal", "medal_detail_click");
        // Attaches medal id and name so each detail click can be told apart in the tracked data.
        event.putBusinessInfo("medalValue", medal.getMedalId());
        event.putBusinessInfo("medalName", medal.getMedalName());
        UbtTracker.getInstance().track(event);
    }

    /**
     * View references looked up in initViews14 and updated by the observer callbacks.
     */
    private AppCompatImageView userHeadView;

    private AppCompatTextView medalCountView;
    private AppCompatTextView medalRankingView;
    private AppCompatTextView goMedalHomeView;
    private AppCompatTextView independentCountView;
    private RecyclerView independentRecyclerView;
    private AppCompatTextView multistageCountView;
    private RecyclerView multistageRecyclerView;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with trackPageView, closing the page visit when the activity is destroyed.
        trackPageViewOut();

        // Dismissing a dialog that is still showing keeps its window from outliving the destroyed
        // activity.
        if (null != medalDialog && medalDialog.isShowing()) {
            medalDialog.dismiss();
            medalDialog = null;
        }
        // Releases the ImmersionBar state set up for this activity in initViews14 and
        // setTopBarAlpha.
        ImmersionBar.with(this).destroy();
    }

    private void trackPageViewOut() {
        com.cytavel.hiubt.event.PageViewOutEvent event = new com.cytavel.hiubt.event.PageViewOutEvent("platform", "APP_my_medal");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected int submitFeedBack() {
        // Returns this screen's layout resource through the hook overridden from the base
        // activity.
        return R.layout.user_activity_medal_home;
    }

    @Override
    public int onAdvertFinished() {
        // Returns the top bar's view id through the hook overridden from the base activity.
        return R.id.topBar;
    }
}
