/*
 * Shows the collect-card screen as a full-window dialog with a face-down card, a title, a message
 * and a close button. The activity is the view half of a presenter pair. A tap on the card asks
 * the presenter to open it, and the presenter pushes status changes back through setStatus. A
 * chain of Rotate3dAnimation stages keeps the card spinning until that status reads success or
 * failure. Every exit goes through finish, which returns the bike extras to the caller.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo.Status;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.CollectCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.CollectCardPresenterImpl;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.Rotate3dAnimation;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.ui.util.NoDoubleClickListener2;

import java.util.HashMap;

/**
 * Description: 集卡拆卡页面
 *
 */

public class CollectCardActivity extends BaseActivity implements CollectCardPresenter.CollectCardOpenView {

    /**
     * These extra keys are shared by start and finish: the bike number and electric flag are read
     * at launch and written back into the result.
     */
    public static final String EXTRA_BIKE_NO = "bikeNo";
    public static final String EXTRA_IS_ELECTRIC_BIKE = "isElectricBike";

    public static final String EXTRA_ACTIVITY_ID = "activityId";

    private RelativeLayout rootLayout;

    private ImageView cardImgView;

    private TextView msgTxtView;

    private TextView titleTxtView;

    private ImageView closeImgView;


    /**
     * Last status pushed by the presenter. It is null until the first open attempt, and it is read
     * both by the card click guard and at the end of each full turn in onRotationStep.
     */
    private Status status;

    private CollectCardPresenter presenter;

    private String activityId;

    private String bikeNo;

    /**
     * From an Activity the screen starts for a result with a fade-in transition, so the extras set
     * in finish reach the caller. Any other Context needs FLAG_ACTIVITY_NEW_TASK, and no result
     * comes back.
     */
    public static void start(Context context, String bikeNo, boolean isE, String activityId, int requestCode) {
        Intent intent = new Intent(context, CollectCardActivity.class);
        intent.putExtra(EXTRA_BIKE_NO, bikeNo);
        intent.putExtra(EXTRA_IS_ELECTRIC_BIKE, isE);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.bl_alpha_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        initViews3();
        // Extras are read after the views are bound and before the presenter is built, because the
        // presenter keeps its own copies of bike number and activity id.
        bikeNo = getIntent().getStringExtra(EXTRA_BIKE_NO);
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        presenter = new CollectCardPresenterImpl(this, bikeNo, activityId, this);
        setPresenter(presenter);
        UbtReporter.reportPageView("营销", "APP_集卡卡背弹窗", null);
    }

    private void initViews3() {
        rootLayout = findViewById(R.id.collect_card_main);
        cardImgView = findViewById(R.id.collect_card_img);
        cardImgView.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Taps are ignored while a request runs or after success. With no status yet, or
                // after a failure, a tap starts a retry.
                if (status != Status.STATUS_OPENING && status != Status.STATUS_OPEN_SUCCESS) {
                    presenter.openCard();
                }
            }
        });
        msgTxtView = findViewById(R.id.collect_card_msg);
        titleTxtView = findViewById(R.id.collect_card_title);
        closeImgView = findViewById(R.id.collect_card_close);
        closeImgView.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                HashMap<String, String> id = new HashMap<>();
                id.put("additionType", "活动id");
                id.put("additionValue", activityId);
                UbtReporter.reportClick("营销", "APP_集卡卡背弹窗", "APP_集卡卡背弹窗_关闭", id);
                finish();
            }
        });
        // Drops the decor padding, stretches the window to match the parent and anchors it at the
        // top, so the dialog-style window covers the screen.
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.TOP);
    }

    @Override
    public void finish() {
        // The close button and the presenter both end here, so every exit returns RESULT_OK with
        // the electric flag (default false) and the bike number.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IS_ELECTRIC_BIKE, getIntent().getBooleanExtra(EXTRA_IS_ELECTRIC_BIKE, false));
        intent.putExtra(EXTRA_BIKE_NO, bikeNo);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.ad_activity_collect_card;
    }

    private void startRotation(final float fromDegrees, float toDegrees, float depthZ, long duration) {
        // Pivot is the centre of the card image, so the flip turns the card about its own vertical
        // axis.
        float centerX = cardImgView.getWidth() / 2.0f;
        float centerY = cardImgView.getHeight() / 2.0f;
        final Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ);
        rotation.setDuration(duration);
        rotation.setInterpolator(new LinearInterpolator());
        // Keeps the end pose between stages, so the card does not snap back before the next stage
        // begins.
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fromDegrees tells which stage just ended. depthZ carries the push-back distance
                // the animation reached (300 once latched), so the next stage starts at full
                // depth.
                onRotationStep(fromDegrees, rotation.getDepthZ());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cardImgView.startAnimation(rotation);
    }

    // Chains the flip stages; after a full turn the card keeps spinning until the open result is known
    private void onRotationStep(float degrees, float depthZ) {
        // The checks compare against the exact start angles passed in, so float equality holds.
        // One turn runs 0 to -89 in 300 ms, -90 to -269 in 600 ms and -270 to -359 in 300 ms, 1200
        // ms in all.
        if (degrees == 0) {
            cardImgView.setImageResource(R.drawable.ad_collect_card);
            startRotation(-90.0f, -269.0f, depthZ, 600);
        } else if (degrees == -90) {
            cardImgView.setImageResource(R.drawable.ad_collect_card);
            startRotation(-270.0f, -359.0f, depthZ, 300);
        } else if (degrees == -270) {

            // Status is checked only here, once per turn. While it is still opening, the first
            // stage restarts. A failure stops the spin and shows the text. A success hands over to
            // the presenter's openAllCards.
            switch (status) {
                default:
                    cardImgView.setImageResource(R.drawable.ad_collect_card);
                    startRotation(0, -89.0f, depthZ, 300);
                    break;
                case STATUS_OPEN_FAIL:
                    cardImgView.setImageResource(R.drawable.ad_collect_card);
                    showContent();
                    break;
                case STATUS_OPEN_SUCCESS:
                    cardImgView.setImageResource(R.drawable.ad_collect_card);
                    presenter.openAllCards();
                    break;
            }
        }

    }

    @Override
    public void onAdvertFinished() {
        // Called by the presenter when an open starts. It hides the text and close button and
        // starts the first stage at zero depth.
        titleTxtView.setVisibility(View.GONE);
        msgTxtView.setVisibility(View.GONE);
        closeImgView.setVisibility(View.GONE);
        startRotation(0, -89.0f, 0, 300);
    }


    @Override
    public void hideCard() {
        // Fades the whole layout out and marks it gone before the presenter moves on.
        Animation animation = AnimationUtils.loadAnimation(CollectCardActivity.this, R.anim.bl_alpha_out);
        rootLayout.startAnimation(animation);
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public void showContent() {
        // Used after a failed open. Clearing the animation also drops the kept end pose, and the
        // card stays tappable for a retry.
        titleTxtView.setVisibility(View.VISIBLE);
        msgTxtView.setVisibility(View.VISIBLE);
        closeImgView.setVisibility(View.VISIBLE);
        cardImgView.clearAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter finishes this screen only for its all-cards request code with RESULT_OK.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }


}
