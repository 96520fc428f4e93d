/*
 * Turns an AliZmmyInfo into the refund explanation page's content and handles the page's two
 * buttons. bindInfo sets the refund text and chooses how the card row looks from the card type.
 * Each button logs a click event and finishes the page, and the refund button first opens
 * RefundActivity. The view reference is cleared in onDestroy.
 */
package com.cytavel.userbundle.business.deposit.refundexplain.presenter;

import android.content.Context;
import android.text.Html;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.deposit.refund.RefundActivity;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;

public class RefundExplainPresenter extends TokenInvalidPresenter implements RefundExplainContract {

    private RefundExplainContract.RefundExplainView view;

    public RefundExplainPresenter(Context context, RefundExplainContract.RefundExplainView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void bindInfo(AliZmmyInfo zmmyInfo) {
        if (zmmyInfo != null) {
            view.setRefundText(zmmyInfo.getRefundText());
            // Type 1 shows the card with its end date and the unit "月", and type 2 shows the card
            // without a date and the unit "次". Type 0 hides the row, and any other value leaves
            // the row as the layout had it.
            if (zmmyInfo.getCardType() == 1) {
                String cardEndDate = zmmyInfo.getCardEndDate();
                view.setCardInfoVisible(true);
                view.setCardInvalidText(getContext().getResources().getString(R.string.user_deposit_invalid_ride_card, "月"));
                // Html.fromHtml turns the string resource's markup into styled text, which is why
                // setCardInfo takes a CharSequence.
                view.setCardInfo(Html.fromHtml(getString(R.string.refund_deposit_ridecard, cardEndDate)));
            } else if (zmmyInfo.getCardType() == 2) {
                view.setCardInfoVisible(true);
                view.setCardInvalidText(getContext().getResources().getString(R.string.user_deposit_invalid_ride_card, "次"));
                view.setCardInfo(Html.fromHtml(getString(R.string.refund_deposit_times_card)));
            } else if (zmmyInfo.getCardType() == 0) {
                view.setCardInfoVisible(false);
            }
        }
    }

    @Override
    public void onBackClick() {
        UbtUtil.addClickBtn("APP_退押金页面（无芝麻免押）", "APP_留下来", "押金", null);
        view.finish();
    }

    @Override
    public void onRefundClick() {
        UbtUtil.addClickBtn("APP_退押金页面（无芝麻免押）", "APP_退押金入口", "押金", null);
        RefundActivity.start(context, null, null, 2, false);
        // Finishing right after starting the refund page takes this page off the back stack.
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
