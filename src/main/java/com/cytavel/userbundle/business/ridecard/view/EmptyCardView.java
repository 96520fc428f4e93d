/*
 * Shows a placeholder card in place of a ride card. Each constructor inflates the empty-card
 * layout into this frame and binds its card container, prompt text and action button. The view
 * sets no text or listener itself; callers reach the button through its getter to attach
 * behaviour.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.hello.rover.R2;

/**
 * 没有月卡时的提示View
 */

public class EmptyCardView extends FrameLayout {
    @BindView(R2.id.cl_card)
    RelativeLayout rlCard;
    @BindView(R2.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R2.id.b_operate)
    Button bOperate;

    public EmptyCardView(Context context) {
        super(context);
        init();
    }

    public EmptyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EmptyCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflation must come before binding, because the binding looks up the card, prompt and button
     * among the children just attached; passing true attaches the layout root directly under this
     * frame.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_empty_card, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Only the button is exposed, and since this view installs no click handling, the caller
     * attaches it here.
     */
    public Button getbOperate() {
        return bOperate;
    }
}
