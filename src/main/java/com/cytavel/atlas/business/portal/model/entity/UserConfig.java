package com.cytavel.atlas.business.portal.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.util.ArrayList;

/**
 * The user's start-up config from the server (client.init.getUserConfig): test switches, the
 * city operations of the home page, share, pay and bottom-menu settings.
 */
public class UserConfig {

    private ArrayList<TestInfo> testInfo;
    private Model lbsInfo;
    private Model evLbsInfo;
    private boolean collectCardStatus;
    private Model shareInfo;
    private boolean payOptionHide;
    private MarkInfo markInfo;
    private BottomMenu bottomMenu;
    private Model bonusRewardFactor;
    private Model evOpenLockPosInfo;
    private Model voiceFileInfo;

    public ArrayList<TestInfo> getTestInfo() {
        return testInfo;
    }

    public Model getLbsInfo() {
        return lbsInfo;
    }

    public Model getEvLbsInfo() {
        return evLbsInfo;
    }

    public boolean isCollectCardStatus() {
        return collectCardStatus;
    }

    public Model getShareInfo() {
        return shareInfo;
    }

    public boolean isPayOptionHide() {
        return payOptionHide;
    }

    public MarkInfo getMarkInfo() {
        return markInfo;
    }

    public BottomMenu getBottomMenu() {
        return bottomMenu;
    }

    public Model getBonusRewardFactor() {
        return bonusRewardFactor;
    }

    public Model getEvOpenLockPosInfo() {
        return evOpenLockPosInfo;
    }

    public Model getVoiceFileInfo() {
        return voiceFileInfo;
    }

    /** One A/B test switch the server assigned to the user. */
    public static class TestInfo {
    }

    /** The mark shown on a home-page entry. */
    public static class MarkInfo {
    }

    /** The bottom menu (tab bar) settings. */
    public static class BottomMenu {
    }
}
