/*
 * Shows a one-line bar with a message on the left and an optional action label on the right.
 * checkTopStatus treats an empty stored token as logged out; otherwise it loads account info.
 * Either way it hands the result to a TopStatusPresenter, which calls back onSetTopStatusProperty
 * and onSetTopStatusVisible. The view keeps the last status type it displayed and reports it to
 * the presenter when the action label is tapped. A nested StatusStyle, chosen by status type,
 * supplies the background and colours.
 */
package com.cytavel.userbundle.business.statusbar;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.accountinfo.callback.SuccessCallback2;
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.statusbar.presenter.TopStatusContract;
import com.cytavel.userbundle.business.statusbar.presenter.TopStatusPresenter;

public class TopStatusView extends RelativeLayout implements TopStatusContract.View2 {

    @BindView(R.id.tv_left)
    TextView msgTxtView;

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.content_ll)
    LinearLayout contentLl;

    /**
     * Last status type shown. It stays 0 (STATUS_NOT_LOGIN) until the first onSetTopStatusProperty
     * call.
     */
    private int statusType;

    private TopStatusContract presenter;

    public TopStatusView(Context context) {
        this(context, null);
    }

    public TopStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Binding happens before the presenter exists, so the bound fields are ready for any callback.
     * Calling this again would inflate a second copy of the layout into the view.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_top_status, this);
        ButterKnife.bind(this);
        presenter = new TopStatusPresenter(getContext(), this);
    }

    /**
     * A logged-out user is reported with null account info. When logged in, the presenter is
     * updated only from the loader's success callback; if that callback never fires, the bar keeps
     * what it showed before.
     */
    public void checkTopStatus(final int occupyStatus) {
        if (TextUtils.isEmpty(AccountManager.getInstance().getAccount().getToken())) {
            presenter.updateStatus(false, occupyStatus, null);
        } else {
            UserAccountLoader.INSTANCE.load(getContext(), new SuccessCallback2<UserAccountInfo>() {
                @Override
                public void onSuccess(UserAccountInfo userAccountInfo) {
                    presenter.updateStatus(true, occupyStatus, userAccountInfo);
                }
            });
        }
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        presenter.onStatusClicked(statusType);
    }

    @Override
    public void showMessage(String message) {
        // Messages share the error path, so a null or empty message shows no toast either.
        showError(message);
    }

    @Override
    public void showError(String errMessage) {
        if (TextUtils.isEmpty(errMessage)) {
            return;
        }
        HMUIToast.toast(getContext(), errMessage);
    }

    @Override
    public void onSetTopStatusProperty(int occupyWarnType, String left, String right) {
        applyStatusType(occupyWarnType);
        msgTxtView.setText(left);
        statusType = occupyWarnType;
        // The action label disappears when its text is null or empty, which also removes its tap
        // target.
        tvRight.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
        tvRight.setText(right);
    }

    @Override
    public void onSetTopStatusVisible(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Picks the background and text colours that belong to a status type
    private void applyStatusType(int type) {
        int style;
        // STATUS_INFO, STATUS_CODE_4 and codes 6 to 8 reach default and get the normal style, like
        // the listed cases. Only STATUS_OCCUPY_WARN gets the warning style, and only
        // STATUS_POSITIVE the positive one.
        switch (type) {
            case TopStatusContract.STATUS_NOT_LOGIN:
            case TopStatusContract.STATUS_NORMAL:
            case TopStatusContract.STATUS_WARNING:
            case TopStatusContract.STATUS_FREEZE:
            case TopStatusContract.STATUS_CODE_9:
                style = StatusStyle.STYLE_NORMAL;
                break;
            case TopStatusContract.STATUS_OCCUPY_WARN:
                style = StatusStyle.STYLE_WARNING;
                break;
            case TopStatusContract.STATUS_POSITIVE:
                style = StatusStyle.STYLE_POSITIVE;
                break;
            default:
                style = StatusStyle.STYLE_NORMAL;
                break;
        }
        applyStyle(StatusStyle.create(getContext(), style));
    }

    private void applyStyle(StatusStyle style) {
        contentLl.setBackgroundResource(style.getBackgroundRes());
        msgTxtView.setTextColor(style.getTextColor());
        tvRight.setTextColor(style.getActionColor());
    }

    /**
     * The argument goes straight to setBackgroundColor, so it must be a colour value rather than a
     * resource id. It colours this view behind the styled content row.
     */
    public void setOuterBackGroundColor(int colorId) {
        setBackgroundColor(colorId);
    }

    /**
     * Holds a background drawable id plus resolved colour ints for the message text and the action
     * text.
     */
    private static final class StatusStyle {
        private int textColor;
        private int backgroundRes;
        private int actionColor;

        public StatusStyle(int backgroundRes, int textColor, int actionColor) {
            this.textColor = textColor;
            this.backgroundRes = backgroundRes;
            this.actionColor = actionColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public int getActionColor() {
            return actionColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public void setActionColor(int actionColor) {
            this.actionColor = actionColor;
        }

        public static final int STYLE_NORMAL = 1;
        public static final int STYLE_WARNING = 2;
        public static final int STYLE_POSITIVE = 3;

        /**
         * Every style uses the same message colour and differs only in background and action
         * colour. An unknown code falls back to the normal style.
         */
        public static StatusStyle create(Context context, int style) {
            Resources resources = context.getResources();
            int bgRes;
            int textColor;
            int actionColor;
            switch (style) {
                case STYLE_POSITIVE:
                    bgRes = R.drawable.user_bg_top_status_positive;
                    textColor = resources.getColor(R.color.text_color_666666);
                    actionColor = resources.getColor(R.color.color_text_top_status_positive_action);
                    break;
                case STYLE_WARNING:
                    bgRes = R.drawable.user_bg_top_status_warning;
                    textColor = resources.getColor(R.color.text_color_666666);
                    actionColor = resources.getColor(R.color.color_text_top_status_warning_action);
                    break;
                case STYLE_NORMAL:
                default:
                    bgRes = R.drawable.user_bg_top_status;
                    textColor = resources.getColor(R.color.text_color_666666);
                    actionColor = resources.getColor(R.color.color_text_top_status_info_action_);
                    break;
            }
            return new StatusStyle(bgRes, textColor, actionColor);
        }
    }
}
