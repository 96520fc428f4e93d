/*
 * Reply data of the bike lookup: whether a bike was found, its type code and a missing flag.
 * ManualPresenter treats status false as not found and compares bikeType with TYPE_TAB_SCENIC to
 * pick the scenic state. Unknown JSON fields are ignored, so extra server fields do not break
 * parsing.
 */
package com.cytavel.platform.scan.internal.manual.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckBikeNo {

    /**
     * 电单车
     */
    public static final int TYPE_TAB_EVEHICLE = 4;
    /**
     * 助力车
     */
    public static final int TYPE_TAB_ELECTRIC = 2;
    /**
     * 单车
     */
    public static final int TYPE_TAB_DEFAULT = 1;
    /**
     * 景区车
     */
    public static final int TYPE_TAB_SCENIC = 31;

    /**
     * 如果有车，status为true
     */
    private boolean status;
    /**
     * 车的种类
     */
    private int bikeType;

    private boolean missBike;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * OpenLockManualPresenter also uses this value as the request code when it looks up a scan
     * handler.
     */
    public int getBikeType() {
        return bikeType;
    }

    public void setBikeType(int bikeType) {
        this.bikeType = bikeType;
    }

    public boolean isMissBike() {
        return missBike;
    }

    public void setMissBike(boolean missBike) {
        this.missBike = missBike;
    }
}
