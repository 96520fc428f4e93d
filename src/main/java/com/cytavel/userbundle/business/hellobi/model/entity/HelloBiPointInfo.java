/*
 * Maps a response holding a points value and an unreceived flag, both kept as strings exactly as
 * received.
 */
package com.cytavel.userbundle.business.hellobi.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelloBiPointInfo {
    /**
     * The flag is a String, so compare getUnreceived() with these using equals.
     */
    public final static String HAVE_UNRECEIVED_POINT = "1";
    public final static String NO_UNRECEIVED_POINT = "0";

    private String point;
    private String unreceived;

    public String getPoint() {
        return point;
    }

    public String getUnreceived() {
        return unreceived;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setUnreceived(String unreceived) {
        this.unreceived = unreceived;
    }
}
