/*
 * Header view that inflates its layout when built and shows a heading text; every constructor ends
 * in the three-argument one, which does the inflation.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.rover.R;

public class CreditHeadView extends RelativeLayout {


    public CreditHeadView(Context context) {
        this(context, null);
    }

    public CreditHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private TextView tvHead;

    private void setupView(Context context) {
        // inflate attaches the layout to this view, so the findViewById call below can find
        // tv_head among its children.
        inflate(context, R.layout.view_credit_header, this);
        tvHead = (TextView) findViewById(R.id.tv_head);
    }
    /**
     * Writes to tvHead; null or empty input returns early and keeps the existing text.
     */
    public void setTvNotice(String notice){
        if (TextUtils.isEmpty(notice)){
            return;
        }
        tvHead.setText(notice);
    }
}
