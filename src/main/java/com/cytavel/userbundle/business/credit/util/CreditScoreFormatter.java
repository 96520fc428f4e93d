/*
 * Chooses a localized message for a credit score change by scoreType: 1 uses the add format, -1
 * the minus format and 0 the zero format, and any other type gives an empty string.
 */
package com.cytavel.userbundle.business.credit.util;

import android.content.Context;

import com.hello.rover.R;

public class CreditScoreFormatter {

    public static String getCreditScoreText(Context context,int scoreChange, int scoreType){
        String text = "";
        // scoreChange is formatted as given, sign included, so -5 is inserted into the text as
        // "-5".
        String absScore = String.valueOf(scoreChange);
        if (scoreType == 1){
            text = context.getString(R.string.info_credit_score_add,absScore);
        }else if (scoreType == -1){
            text = context.getString(R.string.info_credit_score_minus,absScore);
        }else if(scoreType ==0 ){
            text = context.getString(R.string.info_credit_score_zero);
        }

        return text;
    }
}
