/*
 * Shows a phone-number and verification-code form for deleting the account and passes both user
 * actions to a DeleteAccountCheckPresenter. The static starters open the screen in one of two
 * ways, chosen by the cancel switch: through the router path "/user/cancellation", with a direct
 * Intent if routing reports an error, or by a direct Intent alone. initViews reads the
 * voluntaryWaiver flag from the Intent extra or the data URI, binds the views, and then builds the
 * presenter with that flag. The view interface's countdown callbacks are forwarded to the code
 * view.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.listener.RouteListener;
import com.cytavel.userbundle.business.account.switches.AccountCancelSwitch;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountCheckPresenter;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenter;
import com.cytavel.userbundle.business.login.view.MobileCodeView;
import com.cytavel.userbundle.url.JourneyUrlUtils;

/**
 * 账号注销验证页面
 */
public class DeleteAccountActivity extends BaseBackActivity implements DeleteAccountPresenter.DeleteAccountView {

    /**
     * 静态方法启动（支持路由跳转）
     */
    public static void start(Context context) {
        // When the switch is on, the screen is reached through the router and opened directly only
        // if routing reports an error; when it is off, the router is skipped.
        if (AccountCancelSwitch.INSTANCE.isCancelEnabled()) {
            routeTo(context);
        } else {
            startDirect(context);
        }
    }

    /**
     * 带自愿放弃标识的静态方法启动（支持路由跳转）
     * @param context 上下文
     * @param voluntaryWaiver 自愿放弃标识
     */
    public static void startWithWaiver(Context context, Boolean voluntaryWaiver) {
        // Makes the same choice as start, but the voluntaryWaiver flag travels as an extra on
        // either path, so initViews can read it back.
        if (AccountCancelSwitch.INSTANCE.isCancelEnabled()) {
            routeWithWaiver(context, voluntaryWaiver);
        } else {
            startDirectWithWaiver(context, voluntaryWaiver);
        }
    }

    @BindView(R2.id.mobile_code_view)
    public MobileCodeView mobileCodeView;

    @BindView(R2.id.info_service_tv)
    TextView serviceTv;
    // 自愿放弃标识
    private Boolean voluntaryWaiver = false;

    /**
     * Holds the same object that is handed to setPresenter, so the form listeners can call
     * requestCode and submitDeletion on it.
     */
    private DeleteAccountPresenter presenter;

    private static void startDirectWithWaiver(Context context, Boolean voluntaryWaiver) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        // Stored under the key that initViews reads; a missing extra reads back as false there.
        intent.putExtra("voluntaryWaiver", voluntaryWaiver);
        context.startActivity(intent);
    }

    private static void routeWithWaiver(Context context, Boolean voluntaryWaiver) {
        // Records a tracking event naming the target path before each routing attempt, whether or
        // not the route then succeeds.
        UbtEvent ubtEvent = new UbtEvent("apmError_hlrouter","platform");
        ubtEvent.addParam("url", "/user/cancellation");
        UbtTracker.getInstance().track(ubtEvent);
        Router.createPathRequest(context, "/user/cancellation")
               .setListener(new RouteListener() {
                   @Override
                   public void onRequest(RouterRequest request) {
                   }
                   @Override
                   public void onRequestError(RouterRequest request, int resultCode) {
                       // Routing failed, so the screen is opened by class with the same context
                       // and flag; the result code is not examined.
                       startDirectWithWaiver(context, voluntaryWaiver);
                   }
               })
               .putExtra("voluntaryWaiver", voluntaryWaiver)
               .start();
    }

    private static void startDirect(Context context) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(intent);
    }

    private static void routeTo(Context context) {
        UbtEvent ubtEvent = new UbtEvent("apmError_hlrouter","platform");
        ubtEvent.addParam("url", "/user/cancellation");
        UbtTracker.getInstance().track(ubtEvent);
        Router.createPathRequest(context, "/user/cancellation")
               .setListener(new RouteListener() {
                   @Override
                   public void onRequest(RouterRequest request) {
                   }
                   @Override
                   public void onRequestError(RouterRequest request, int resultCode) {
                       // Same fallback as in routeWithWaiver, but with no extra.
                       startDirect(context);
                   }
               })
               .start();
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected int submitFeedBack() {
        // This layout must contain mobile_code_view and info_service_tv, because the ButterKnife
        // binding requires both views.
        return R.layout.user_activity_delete_account;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 获取自愿放弃标识参数
        // 首先检查Intent的extra参数
        voluntaryWaiver = getIntent().getBooleanExtra("voluntaryWaiver", false);
        // 如果Intent中没有，尝试从URI中获取
        if (!voluntaryWaiver) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                voluntaryWaiver = uri.getBooleanQueryParameter("voluntaryWaiver", false);
            }
        }

        // Must come before any use of mobileCodeView or serviceTv, which stay null until this call
        // fills them.
        setUnbinder(ButterKnife.bind(this));

        // The presenter receives the flag resolved above, so the flag lookup must stay before this
        // line.
        setPresenter(presenter = new DeleteAccountCheckPresenter(this, this, voluntaryWaiver));

        // When the account has a stored mobile number, it is filled in and locked, so the code
        // request and the deletion use that number; otherwise the user types one.
        String mobile = AccountManager.getInstance().getAccountInfo().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mobileCodeView.setMobilePhone(mobile);
            mobileCodeView.setMobileEnable(false);
        }

        mobileCodeView.setOnCodeClickListener(new MobileCodeView.OnCodeClickListener() {
            @Override
            public void onCodeClick(String inviteMobile) {
                // The number comes from the code view, which holds the locked account number when
                // one was set.
                presenter.requestCode(inviteMobile);
            }
        });

        mobileCodeView.setOnMobileCodeSubmitListener(new MobileCodeView.OnMobileCodeSubmitListener() {
            @Override
            public void onSubmitClick(MobileCodeView.ViewData viewData) {
                String mobile = viewData.getMobile();
                String verifyCode = viewData.getCode();
                viewData.getIdCard();

                // Only the number and the code reach the presenter, which handles the deletion
                // request itself.
                presenter.submitDeletion(mobile, verifyCode);
            }
        });

        setupServiceText();
    }

    /**
     * 设置客服咨询文案
     */
    private void setupServiceText() {
        // The clickable span covers characters 15 to 18 of this localized string (end index 19 is
        // exclusive), so every translation needs at least 19 characters, or setSpan throws, and
        // must place the linked words at that position.
        String text = getResources().getString(R.string.str_delete_account_bottom_service_info);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the linked part in color_B with no underline, replacing the default link
                // look.
                ds.setColor(getResources().getColor(R.color.color_B));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens the page that JourneyUrlUtils resolves for "customer-service" in a web
                // screen titled with the guide string.
                WebStarter.startWeb(DeleteAccountActivity.this, getString(R.string.str_delete_account_custom_guide), JourneyUrlUtils.resolveUrl("customer-service"));
            }
        }, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceTv.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // onClick would never fire.
        serviceTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void stopCountDown() {
        // The countdown calls from the view interface are forwarded to the code view, which runs
        // the countdown itself.
        mobileCodeView.stopCountDown();
    }

    @Override
    public void startCountDown() {
        mobileCodeView.startCountDown();
    }
}
