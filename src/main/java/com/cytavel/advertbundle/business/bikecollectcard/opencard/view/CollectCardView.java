/*
 * Compound view showing one card image with a count badge, sized to the screen width. Every
 * constructor ends in init, which inflates ad_view_collect_card and scales the image. setCardInfo
 * then stores the card list and a fallback URL and renders them through initData.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.imageloader.ImageOptions;
import com.cytavel.imageloader.constant.Config;

import java.util.ArrayList;

public class CollectCardView extends LinearLayout {

    private ImageView cardImgView;

    private TextView countTxtView;

    private View countLltView;

    private String defaultUrl;

    private ArrayList<CardInfo> cardInfos;

    public CollectCardView(Context context) {
        this(context, null);
    }

    public CollectCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_view_collect_card, this);
        cardImgView = findViewById(R.id.view_card_img);
        countTxtView = findViewById(R.id.view_card_count);
        countLltView = findViewById(R.id.view_card_count_llt);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // screen width in dp decides the card image size
        float dp = dm.widthPixels / dm.density;
        // Example: 1080 px at density 3 gives 360 dp, which fails the first check and takes
        // padding_30. Widths below 360 dp use padding_20, and 400 dp and up use padding_40.
        if (dp < 360f) {
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_20);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_20);
        } else if (dp < 400) {
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_30);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_30);
        } else {
            cardImgView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.padding_40);
            cardImgView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.padding_40);
        }
    }

    /**
     * Either argument may be null. Each call replaces the previous data and renders it again.
     */
    public void setCardInfo(ArrayList<CardInfo> data, String defaultUrl) {
        this.cardInfos = data;
        this.defaultUrl = defaultUrl;
        initData();
    }

    private void initData() {
        if (cardInfos != null && !cardInfos.isEmpty()) {
            int size = cardInfos.size();
            // The badge shows only for two or more cards. With exactly one card, its visibility
            // stays as the layout or a previous call left it.
            if (size > 1) {
                countTxtView.setText(String.valueOf(size));
                countLltView.setVisibility(VISIBLE);
            }
            // Only the first card's picture is shown, with fit-center scaling. An empty URL leaves
            // the current image unchanged.
            String url = cardInfos.get(0).getCardPicture();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.Companion.loadStrategyInto(ImageOptions.builderWithErrorRes(0)
                        .withScale(Config.SCALE.FIT_CENTER)
                        .toUrlRequest(url), cardImgView);
            }
        } else {
            // With no cards, the badge is hidden but keeps its space. The fallback URL is used, or
            // the built-in drawable when that URL is empty.
            countLltView.setVisibility(INVISIBLE);
            if (!TextUtils.isEmpty(defaultUrl)) {
                ImageLoader.Companion.loadStrategyInto(ImageOptions.builderWithErrorRes(0)
                        .withScale(Config.SCALE.FIT_CENTER)
                        .toUrlRequest(defaultUrl), cardImgView);
            } else {
                cardImgView.setImageResource(R.drawable.ad_x_card);

            }
        }
    }
}
