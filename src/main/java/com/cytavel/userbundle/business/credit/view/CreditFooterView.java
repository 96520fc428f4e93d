/*
 * Footer view that inflates its own layout on construction and shows a notice text; both shorter
 * constructors chain to the three-argument one.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.rover.R;

public class CreditFooterView extends RelativeLayout {


    public CreditFooterView(Context context) {
        this(context, null);
    }

    public CreditFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reached from every constructor, so tvNotice is bound before setTvNotice can be called.
        setupView(context);
    }

    private TextView tvNotice;

    private void setupView(Context context) {
        inflate(context, R.layout.view_credit_footer, this);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
    }
    public void setTvNotice(String notice){
        // A null or empty notice returns early, so the text already shown stays in place.
        if (TextUtils.isEmpty(notice)){
            return;
        }
        tvNotice.setText(notice);
    }
}
