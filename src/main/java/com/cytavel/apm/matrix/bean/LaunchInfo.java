package com.cytavel.apm.matrix.bean;

/**
 * The stages of one app launch, as wall-clock millis; HuskyAPM reports their gaps.
 */
public class LaunchInfo {
    public long applicationBeginMillis;
    public long applicationEndMillis;
    public long firstActivityCreateMillis;
    public long firstActivityEndMillis;
    public long launchEndMillis;

    @Override
    public String toString() {
        return "LaunchInfo{applicationBegin=" + applicationBeginMillis + ", applicationEnd=" + applicationEndMillis
                + ", firstActivityCreate=" + firstActivityCreateMillis + ", firstActivityEnd=" + firstActivityEndMillis
                + ", launchEnd=" + launchEndMillis + "}";
    }
}
