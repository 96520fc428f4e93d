package com.cytavel.bundlelibrary.business.scancode.presenter.model;

import java.io.Serializable;

/**
 * What the ride-create transaction hands back to the unlock screen: the bike, its business type
 * (1 bike, 2 e-bike), whether the ride was made, and whether the screen is to close.
 */
public class CreateFinishResult implements Serializable {

    protected boolean success;
    protected int businessType;
    protected String bikeNo;
    protected boolean isFinish;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBikeNo() {
        return bikeNo;
    }

    public void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
