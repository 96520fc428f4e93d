/*
 * On the clear-cache broadcast, empties nine named preference stores through PreferenceHelper.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.publicbundle.preference.PreferenceHelper;

public class UserClearCacheReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each store is looked up by name and cleared separately. Other actions, and a null
        // action, leave every store untouched. A store that must be reset on this broadcast has to
        // be added to this list.
        if ("com.cytavel.clear.cache".equalsIgnoreCase(intent.getAction())) {
            PreferenceHelper.getInstance(context, "sp_last_deposit_success").clear();
            PreferenceHelper.getInstance(context, "sp_pay_fold_show").clear();
            PreferenceHelper.getInstance(context, "last_user_head_image").clear();
            PreferenceHelper.getInstance(context, "sp_myinfo_shareinfo").clear();
            PreferenceHelper.getInstance(context, "sp_vip_level_save").clear();
            PreferenceHelper.getInstance(context, "sp_ali_pay_active").clear();
            PreferenceHelper.getInstance(context, "sp_hellob").clear();
            PreferenceHelper.getInstance(context, "sp_tab_config").clear();
            PreferenceHelper.getInstance(context, "sp_user_protocol").clear();
        }
    }
}
