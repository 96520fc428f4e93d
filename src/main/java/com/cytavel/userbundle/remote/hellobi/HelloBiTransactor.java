/*
 * Converts the price and day count in the params Bundle into a whole HelloBi count, using the
 * HelloBiRates rate for that period, and returns it under helloBiCount.
 */
package com.cytavel.userbundle.remote.hellobi;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.BaseTransactor;
import com.cytavel.userbundle.utils.HelloBiRates;

public class HelloBiTransactor extends BaseTransactor {

    public HelloBiTransactor(String method) {
        super(method);
    }

    @Override
    public Bundle execute(Context context, String method, Bundle params) {
        int days = params.getInt("days");
        double price = params.getDouble("price");
        HelloBiRates rates = HelloBiRates.getInstance(context);
        double rate;
        // Any day count other than 30, 90, 180 or 360 uses the default rate, including a missing
        // days key, which Bundle reads as 0.
        if (days == 30) {
            rate = rates.getMonthRate();
        } else if (days == 90) {
            rate = rates.getQuarterRate();
        } else if (days == 180 || days == 360) {
            rate = rates.getLongTermRate();
        } else {
            rate = rates.getDefaultRate();
        }
        // The cast truncates toward zero, so a rate of 0.1 on a price of 99 gives 9.9 and stores
        // 9.
        int helloBiCount = (int) (rate * price);
        Bundle bundle = new Bundle();
        bundle.putInt("helloBiCount", helloBiCount);
        return bundle;
    }
}
