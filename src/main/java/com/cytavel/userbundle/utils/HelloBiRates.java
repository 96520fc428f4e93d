package com.cytavel.userbundle.utils;

import android.content.Context;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigStore;

/**
 * The HelloB coins given per unit of a ride card's price, by the card's term, read from the
 * platform module of the config centre (a term without its own rate uses the default rate; an
 * unset rate gives no coins).
 */
public class HelloBiRates {

    private static volatile HelloBiRates instance;

    private HelloBiRates() {
    }

    public static HelloBiRates getInstance(Context context) {
        if (instance == null) {
            synchronized (HelloBiRates.class) {
                if (instance == null) {
                    instance = new HelloBiRates();
                }
            }
        }
        return instance;
    }

    public double getMonthRate() {
        return rate("helloBi_rate_month", getDefaultRate());
    }

    public double getQuarterRate() {
        return rate("helloBi_rate_quarter", getDefaultRate());
    }

    public double getLongTermRate() {
        return rate("helloBi_rate_long_term", getDefaultRate());
    }

    public double getDefaultRate() {
        return rate("helloBi_rate_default", 0);
    }

    private double rate(String key, double fallback) {
        ConfigStore config = ConfigCenterManager.getInstance().getConfig("Platform");
        Number value = config.getNumber(key, fallback);
        return value == null ? fallback : value.doubleValue();
    }
}
