/*
 * Shows a centered, tappable message after playback fails and restarts playback when tapped.
 * setErrorHint builds the text from a local string chosen by error code, followed by code_desc in
 * parentheses. A matching entry in the BeeHive_VideoErrorInfo config can then replace that text.
 * The text is kept in mErrorHint so it can be set before or after inflation. A tap calls the
 * onRestart listener installed by initViews, which stops the player, plays again and reports the
 * action; the hint then hides.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * 播放失败提示
 *
 */
public class ErrorHintPlugin extends BaseUIPlugin {
    private static final String TAG = "ErrorHintView";

    private TextView tvErrHint;

    private String mErrorHint;

    public static ErrorHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        ErrorHintPlugin ehp = new ErrorHintPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        parentView.addView(ehp, layoutParams);
        ehp.hideControl(false);
        return ehp;
    }

    public ErrorHintPlugin(Context context) {
        super(context);
    }

    public ErrorHintPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorHintPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void viewInflated(Context context, View view) {
        tvErrHint = (TextView) findViewById(R.id.tv_error_hint);
        // The whole inflated view takes the tap, not just the text. The hint hides right after the
        // restart request.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    mOperListener.onRestart();
                }
                hideControl(false);
            }
        });
        // Runs on every inflation before any tap can reach onRestart. The stored hint is applied
        // only if setErrorHint has already been called.
        initViews(this);
        if (mErrorHint != null) {
            tvErrHint.setText(mErrorHint);
        }
    }

    private void initViews(final ErrorHintPlugin controller) {
        controller.setOperListener(new IPlayerPlugin.BaseOperListener() {
            @Override
            public void onRestart() {
                // Stops with realStop(false) before play(), so playback starts again from a
                // stopped state. The listener is then told action_error_replay.
                mPlayer.realStop(false);
                mPlayer.play();
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction("action_error_replay", true);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_err_hint;
    }

    public void setErrorHint(int code, int code_desc) {
        LogUtils.debug2(TAG, "setErrorHint, code=" + code + ", code_desc=" + code_desc);
        // Code -10000 selects the network-error string and every other code selects the generic
        // one. For example, code 5 with code_desc 42 gives the generic text followed by (42).
        mErrorHint = mContext.getResources().getString(code == -10000 ? R.string.str_failed_network_error : R.string.str_failed_other_reason);
        mErrorHint += "(" + code_desc + ")";

        // If the service is absent or its config value is empty, the locally built text stays.
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            String errorInfoConfig = configService.getConfig("BeeHive_VideoErrorInfo");
            LogUtils.warn2(TAG, "setErrorHint, config=" + errorInfoConfig);
            if (!TextUtils.isEmpty(errorInfoConfig)) {
                mErrorHint = parseErrorJson(errorInfoConfig, code, code_desc, mErrorHint);
                LogUtils.debug2(TAG, "setErrorHint, after parse from config service, mErrorHint=" + mErrorHint);
            }
        }
        // Before inflation only mErrorHint is set; viewInflated copies it into the view later.
        if (mInflated) {
            tvErrHint.setText(mErrorHint);
        }
    }

    /**
     * Walks the err array in order and returns the hint of the first entry that matches. An entry
     * needs a non-empty c string with a '|' and a non-empty m. If nothing matches, or the JSON
     * cannot be parsed, defaultHint is returned.
     */
    private String parseErrorJson(String configInfo, int code, int code_desc, String defaultHint) {
        try {
            JSONObject jsonObject = JSON.parseObject(configInfo);
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("err");
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (Object object : jsonArray) {
                        if (object == null || !(object instanceof JSONObject)) {
                            continue;
                        }
                        JSONObject errObject = (JSONObject) object;
                        String codeStr = errObject.getString("c");
                        String hintValue = errObject.getString("m");
                        if (!TextUtils.isEmpty(codeStr)) {
                            String[] fromTo = codeStr.split("\\|");  //特殊字符需要转义
                            if (fromTo != null && fromTo.length >= 2) {
                                // Only the segment after the first '|' is checked, and only as
                                // plain text: the code matches when its decimal form appears
                                // anywhere in it. For example, c set to "a|-10000,-10001" matches
                                // code -10000.
                                String codes = fromTo[1];
                                if (!TextUtils.isEmpty(codes) && codes.contains(String.valueOf(code)) && !TextUtils.isEmpty(hintValue)) {
                                    // When m holds %d, code_desc is formatted into it. For
                                    // example, m "Error %d" with code_desc 7 gives "Error 7".
                                    if (hintValue.contains("%d")) {
                                        // a bad format falls back to the configured hint
                                        try {
                                            return String.format(hintValue, code_desc);
                                        } catch (Exception e) {
                                            LogUtils.error3(TAG, e);
                                            return hintValue;
                                        }
                                    } else {
                                        return hintValue;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse and cast errors are logged, and the default hint is returned below.
            LogUtils.error3(TAG, e);
        }
        return defaultHint;
    }
}
