package com.cytavel.apm.matrix.provide;

/**
 * What the app tells the performance monitor about itself, the user and the place, read at report
 * time.
 */
public abstract class DefaultInfoProvider {
    public abstract String appKey();

    public abstract String buildCode();

    public abstract String userId();

    public abstract String userNewId();

    public abstract String channelId();

    public abstract double latitude();

    public abstract double longtitude();

    public abstract String cityCode();

    public abstract String cityName();

    public abstract String adCode();
}
