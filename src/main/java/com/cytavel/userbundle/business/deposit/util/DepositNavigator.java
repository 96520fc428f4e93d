/*
 * Static helpers for the deposit flow. They build Intents for other screens, open the deposit
 * payment page through BankDepositHelper, and animate a card view between checked and unchecked
 * states. The class keeps no state, so each call stands alone.
 */
package com.cytavel.userbundle.business.deposit.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.hello.rover.R;
import com.cytavel.userbundle.account.model.entity.FundsInfo;

public class DepositNavigator {

    /**
     * The Intent has no target component, and context is not used. The caller must set the
     * destination before starting it; only the isFrom extra of 1 is supplied.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("isFrom", 1);
        return intent;
    }

    /**
     * Opens the deposit payment page (the H5 page BankDepositHelper opens) for the amount given; a
     * null amount leaves it to the page.
     */
    public static void start(Context context, String amount) {
        // The second argument to openDepositPage is always "" and the third is always "".
        com.cytavel.userbundle.business.deposit.bank.BankDepositHelper.Companion.getInstance()
                .openDepositPage(context, amount == null ? "" : amount, "");
    }

    /**
     * The credit deposit-waiver sign page (zmsign SignActivity, named by class so the refund flow
     * does not depend on the sign module): signing the waiver, the normal sign type.
     */
    public static Intent getFreeDepositIntent(Context context) {
        Intent intent = new Intent();
        // The target is named as a string, so renaming or moving that class compiles fine but
        // makes startActivity fail at run time.
        intent.setClassName(context, "com.cytavel.userbundle.business.zmsign.SignActivity");
        intent.putExtra("isSign", true);
        intent.putExtra("type", 0);
        return intent;
    }

    public static void onFundsSelected(Context context, FundsInfo fundInfo) {
    }

    public static void onFundsSelectedAt(Context context, FundsInfo fundInfo, int position) {
    }

    public static void onFundsSelectedWithTag(Context context, FundsInfo fundInfo, String tag) {
    }

    public static void onFundsSelectedWithMessage(Context context, FundsInfo fundInfo, int price, String message) {
    }

    /**
     * Only null counts as empty here; a non-null FundsInfo always counts as not empty, whatever
     * its contents.
     */
    public static boolean isEmptyFunds(FundsInfo funds) {
        return funds == null;
    }

    public static void animateChecked(View view) {
        view.setBackgroundResource(R.drawable.card_view_bg_checked);
        AnimationSet translateAnimation = new AnimationSet(true);
        // Scales from 98% to 100% in both directions around the view's centre (pivot 0.5 of its
        // own size) over 200 ms. fillAfter on both the scale and the set keeps the full size after
        // it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.98F, 1.0F, 0.98F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200L);
        scaleAnimation.setFillAfter(true);
        translateAnimation.addAnimation(scaleAnimation);
        translateAnimation.setFillAfter(true);
        // Cancels any running animation so the new one starts cleanly from 98%.
        view.clearAnimation();
        view.startAnimation(translateAnimation);
    }

    public static void animateUnchecked(View view) {
        view.setBackgroundResource(R.drawable.card_view_bg_uncheck);
        AnimationSet translateAnimation = new AnimationSet(true);
        // The reverse animation: it shrinks from 100% to 98%, and fillAfter leaves unchecked cards
        // slightly smaller until animateChecked runs again.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.98F, 1.0F, 0.98F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(200L);
        scaleAnimation.setFillAfter(true);
        translateAnimation.addAnimation(scaleAnimation);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }
}
