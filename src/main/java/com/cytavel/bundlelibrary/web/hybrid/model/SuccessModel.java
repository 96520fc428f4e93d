package com.cytavel.bundlelibrary.web.hybrid.model;

import java.util.List;

/**
 * What the page hands over for the success screen after a purchase: texts, the ride card and
 * its rights, and the points bonus.
 */
public class SuccessModel {

    private String title;
    private String message;
    private String messageColor;
    private String buttonText;
    private int type;
    private String rideCardInfo;
    private boolean elemeShowDraw;
    private boolean showZmmyLogo;
    private List<RideCardRightsBean> rideCardRights;
    private HelloBBean helloB;

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getMessageColor() { return messageColor; }
    public String getButtonText() { return buttonText; }
    public int getType() { return type; }
    public String getRideCardInfo() { return rideCardInfo; }
    public boolean isElemeShowDraw() { return elemeShowDraw; }
    public boolean isShowZmmyLogo() { return showZmmyLogo; }
    public List<RideCardRightsBean> getRideCardRights() { return rideCardRights; }
    public HelloBBean getHelloB() { return helloB; }

    public static class RideCardRightsBean {
        private String rightIcon;
        private String rightText;

        public String getRightIcon() { return rightIcon; }
        public String getRightText() { return rightText; }
    }

    public static class HelloBBean {
        private int days;
        private double price;

        public int getDays() { return days; }
        public double getPrice() { return price; }
    }
}
