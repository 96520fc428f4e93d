/*
 * Answers the validation check by building a RideScoreHelper for the given context and int and
 * returning the boolean from its showScoreDialog.
 */
package com.cytavel.userbundle.remote.service.ridescore;

import android.content.Context;

import com.cytavel.user.service.services.validation.ValidationCheck;
import com.cytavel.userbundle.business.noticepop.RideScoreHelper;

public class RideScoreService implements ValidationCheck {

    @Override
    public boolean canProceed(Context context, int i) {
        RideScoreHelper builder = new RideScoreHelper(context, i);
        return builder.showScoreDialog();
    }

}
