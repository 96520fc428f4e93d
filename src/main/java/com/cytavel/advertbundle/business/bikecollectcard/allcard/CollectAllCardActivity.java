/*
 * Shows a full-window card-collection result dialog built from a CollectCardInfo that arrives as
 * JSON in the launching intent. initViews binds the views, wires the red-bag, share and close
 * buttons to the presenter, then decodes the extra and creates AllCardPresenterImpl, whose refresh
 * calls back into the AllCardView methods here to fill the title, message, logo and card row.
 * Image loading goes back through the presenter, so loadTitleImage and loadLogo need the presenter
 * field to be set. Closing the screen sets RESULT_OK for the caller every time.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.AllCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.AllCardPresenter.AllCardView;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.AllCardPresenterImpl;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.ui.util.NoDoubleClickListener2;

public class CollectAllCardActivity extends BaseActivity implements AllCardView {

    private ImageView logoView;
    private ImageView logoHbView;
    private ImageView titleImage;
    private TextView title;
    private TextView msg;
    private LinearLayout msgLayout;
    private TextView msgDesc;
    private LinearLayout cardsLayout;
    private TextView redBagButton;

    private AllCardPresenter presenter;

    /**
     * Starts this screen with the card info serialized to JSON under "collectCardInfo" plus the
     * activity id. From an Activity it starts for result with requestCode and a fade-in animation.
     * From any other context it adds FLAG_ACTIVITY_NEW_TASK, because a non-activity context has no
     * task to start into, and requestCode is then ignored.
     */
    public static void a(Context context, CollectCardInfo cardInfo, String activityId, int requestCode) {
        Intent intent = new Intent(context, CollectAllCardActivity.class);
        intent.putExtra("collectCardInfo", JsonUtils2.toJson(cardInfo));
        intent.putExtra("activityId", activityId);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.ad_anim_red_packet_alpha_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.initViews2();
        // Without the JSON extra no presenter is created, so the views keep their layout defaults.
        String json = getIntent().getStringExtra("collectCardInfo");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        CollectCardInfo cardInfo = JsonUtils2.fromJson(json, CollectCardInfo.class);
        // The activity serves both as the Activity argument and as the AllCardView the presenter
        // drives.
        presenter = new AllCardPresenterImpl(this, cardInfo, getIntent().getStringExtra("activityId"), this);
        // refresh fills the views synchronously from cardInfo, while the share-info request
        // started in the presenter's constructor may still be running.
        presenter.refresh();
        onBusinessFragmentReady(presenter);
    }

    private void initViews2() {
        logoHbView = findViewById(R.id.collect_card_logo_hb);
        logoView = findViewById(R.id.collect_card_logo);
        titleImage = findViewById(R.id.collect_card_title_img);
        title = findViewById(R.id.collect_card_title);
        msg = findViewById(R.id.collect_card_msg);
        msgLayout = findViewById(R.id.collect_card_msg_llt);
        msgDesc = findViewById(R.id.collect_card_msg_desc);
        cardsLayout = findViewById(R.id.collect_cards_llt);
        redBagButton = findViewById(R.id.collect_card_redbag);
        redBagButton.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onRedBagClick();
            }
        });
        TextView shareButton = findViewById(R.id.collect_card_share);
        shareButton.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onShareClick();
            }
        });

        findViewById(R.id.collect_card_close).setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onCloseClick();
            }
        });
        // Clears the decor padding and stretches the window to match the parent, anchored at the
        // top, so the dialog layout covers the whole display.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);

        // screen width in dp decides the share button width
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.widthPixels / dm.density;
        // Three width steps by screen width in dp: a 1080px screen at density 3.0 is 360dp, fails
        // the first test, takes the second branch and gets 3.0 * 242.5 = 727px.
        if (density < 360) {
            shareButton.getLayoutParams().width = (int) (dm.density * 182.5);
        } else if (density < 400) {
            shareButton.getLayoutParams().width = (int) (dm.density * 242.5);
        } else {
            shareButton.getLayoutParams().width = (int) (dm.density * 302.5);
        }

    }

    @Override
    public void finish() {
        // The result is set before finishing, so a caller that used startActivityForResult sees
        // RESULT_OK however the screen was closed; the exit fade is applied after super.finish().
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(0, R.anim.bl_alpha_out);
    }

    @Override
    public void setTitleImage(int resId) {
        titleImage.setImageResource(resId);
    }

    @Override
    public void loadTitleImage(String url, boolean useShadowView) {
        presenter.loadImage(titleImage, url, useShadowView);
    }

    @Override
    public void setTitle(String msg) {
        title.setText(msg);
    }

    @Override
    public void showCollectState(boolean haveCollectAll, int rewardType) {
        // Collected-all state: taller title image, the description layout replaces the single
        // message line, and rewardType 1 selects the red-bag texts while any other value selects
        // the ride-card texts. Otherwise: shorter title image and only the single message line.
        if (haveCollectAll) {
            UbtReporter.reportPageView("营销", "APP_集卡翻出弹窗_<集齐>", null);
            // The height is changed on the existing layout params object, so requestLayout is
            // needed for the new size to take effect.
            titleImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.ad_collect_card_title_img);
            titleImage.requestLayout();
            msg.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.VISIBLE);
            msg.setVisibility(View.GONE);
            if (rewardType == 1) {
                msgDesc.setText(getString(R.string.ad_collect_all_card_msg));
                redBagButton.setText(getString(R.string.ad_collect_all_card_redbag));
            } else {
                msgDesc.setText(getString(R.string.ad_collect_all_card_msg2));
                redBagButton.setText(getString(R.string.ad_collect_all_card_ride_card));
            }
        } else {
            UbtReporter.reportPageView("营销", "APP_集卡翻出弹窗_<未集齐>", null);
            titleImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.ad_collect_card_title_img_collecting);
            titleImage.requestLayout();
            msg.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMsg(String msg) {
        this.msg.setText(msg);
    }

    @Override
    public void showHbLogo(boolean hbLogo) {
        // With a logo URL the alternate frame image is used and logoView is shown to hold the
        // loaded icon; without one logoView is hidden.
        logoHbView.setImageResource(hbLogo ? R.drawable.ad_icon_card_logo_x : R.drawable.ad_icon_card_logo);
        logoView.setVisibility(hbLogo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadLogo(String url) {
        presenter.loadImage(logoView, url, false);
    }

    @Override
    public LinearLayout onAdvertFinished() {
        // The presenter appends one card view per slot into this container.
        return cardsLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    /**
     * Returns the layout resource used for this screen's content.
     */
    @Override
    protected int submitFeedBack() {
        return R.layout.ad_activity_collect_all_cards;
    }

    public boolean canExitWithAnimation() {
        return false;
    }
}
