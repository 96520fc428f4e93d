package com.cytavel.userbundle.scsshow.model.entity;

/**
 * A ride card offered on the result page: its title, message, button text (empty for the default
 * text) and the card type sent back when it is received.
 */
public class ReceiveRideCardInfo {
    private String rideCardTitle;
    private String rideCardMsg;
    private String btnText = "";
    private int type;

    public String getRideCardTitle() {
        return rideCardTitle;
    }

    public String getRideCardMsg() {
        return rideCardMsg;
    }

    public String getBtnText() {
        return btnText;
    }

    public int getType() {
        return type;
    }
}
