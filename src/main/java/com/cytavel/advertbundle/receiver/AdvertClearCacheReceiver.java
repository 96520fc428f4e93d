/*
 * When a broadcast with the clear-cache action arrives, empties seven preference stores, each
 * named by the string passed to PreferenceHelper.getInstance. Any other action does nothing.
 */
package com.cytavel.advertbundle.receiver;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.publicbundle.preference.PreferenceHelper;

/**
 * 收到清理缓存广播时，清理广告相关缓存
 */
public class AdvertClearCacheReceiver extends BaseReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched case-insensitively. Calling equalsIgnoreCase on the literal
        // returns false rather than throwing when getAction() is null.
        if("com.cytavel.clear.cache".equalsIgnoreCase(intent.getAction())){
            PreferenceHelper.getInstance(context,"sp_last_ali_redpag").clear();
            PreferenceHelper.getInstance(context,"last_lbs_operation").clear();
            PreferenceHelper.getInstance(context,"last_ev_lbs_operation").clear();

            PreferenceHelper.getInstance(context,"last_end_operation").clear();
            PreferenceHelper.getInstance(context,"last_ev_end_operation").clear();

            PreferenceHelper.getInstance(context,"sp_home_top_push").clear();
            PreferenceHelper.getInstance(context,"sp_guide_home_new_award").clear();
        }
    }
}
