/*
 * Shows a dismissible alert banner at the top of a screen. It starts hidden; populate fills the
 * title and content from an AlertMsgModel and makes the banner visible. A tap on the view calls
 * dismiss, which records the shown title and content through AlertDismissHelper and then hides the
 * banner. The model is the only shared state, and the title and content getters read from it, so
 * dismiss records whatever the last populate supplied, or empty strings if populate never ran.
 */
package com.yanzhenjie.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.yanzhenjie.permission.model.AlertMsgModel;
import com.yanzhenjie.platform.AlertDismissHelper;

/**
 * 顶部告警View
 *
 */

public class AlertMsgView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    private AlertMsgModel model;

    public AlertMsgView(Context context) {
        super(context);
        initView();
    }

    public AlertMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlertMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AlertMsgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here. Inflating with this as the root attaches the layout to the
     * view, and starting GONE keeps the banner invisible until populate runs.
     */
    private void initView() {
        View root = View.inflate(getContext(), R.layout.permission_top_dialog, this);
        titleView = root.findViewById(R.id.titleTv);
        contentView = root.findViewById(R.id.contentTv);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setVisibility(GONE);
    }
    
    /**
     * With a null model both texts come back empty and are hidden and the title color is left as
     * it was, yet the view still becomes visible.
     */
    public void populate(AlertMsgModel model){
        this.model = model;
        bindText(titleView, getTitle());
        bindText(contentView, getContent());
        updateTextColor(model);
        setVisibility(VISIBLE);
    }

    private void updateTextColor(AlertMsgModel model) {
        if (model != null){
            if (model.isWarn()){
                titleView.setTextColor(Color.argb(255, 255, 0, 0));
            }else{
                titleView.setTextColor(Color.parseColor("#242729"));
            }
        }
    }

    /**
     * An empty or null text hides its TextView rather than showing a blank line.
     */
    private void bindText(TextView textView, String text){
        if (textView == null){
            return;
        }
        if (TextUtils.isEmpty(text)){
            textView.setVisibility(GONE);
        }else{
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }

    public void dismiss(){
        AlertDismissHelper.recordDismiss(getContext(), getTitle(), getContent());
        setVisibility(GONE);
    }

    private String getTitle(){
        if (model == null){
            return "";
        }
        return model.getTopTitle();
    }

    private String getContent(){
        if (model == null){
            return "";
        }
        return model.getTopContent();
    }

}
