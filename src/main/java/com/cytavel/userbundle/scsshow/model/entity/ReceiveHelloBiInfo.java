package com.cytavel.userbundle.scsshow.model.entity;

/**
 * The points banner shown beside the ride card on the result page.
 */
public class ReceiveHelloBiInfo {
    private String helloBTitle;
    private String helloBMsg;

    public String getHelloBTitle() {
        return helloBTitle;
    }

    public String getHelloBMsg() {
        return helloBMsg;
    }
}
