/*
 * Constant key strings for locally saved advert state, all in lowercase snake_case. Names that
 * start with sp are grouped with the entry keys that follow them. Several entries come as a count
 * paired with a time, and the last-operation keys exist for top, lbs and end, with Ev and Taxi
 * variants.
 */
package com.cytavel.advertbundle.config;

public final class AdvertSpKeys {

    public static final String spCytavelAdvert = "sp_cytavel_advert";

    public static final String spGuideAdvert = "sp_guide_advert";
    public static final String hasGuideAdvert = "has_guide_advert";

    /**
     * A count and a time are kept side by side, so code that updates one of the pair usually reads
     * or writes the other too.
     */
    public static final String lastFreedepositRidecardCount = "last_freedeposit_ridecard_count";
    public static final String lastFreedepositRidecardTime = "last_freedeposit_ridecard_time";

    public static final String lastTopOperation = "last_top_operation";
    public static final String lastEvTopOperation = "last_ev_top_operation";
    public static final String lastTaxiTopOperation = "last_taxi_top_operation";

    public static final String lastLbsOperation = "last_lbs_operation";
    public static final String lastEvLbsOperation = "last_ev_lbs_operation";

    public static final String lastEndOperation = "last_end_operation";
    public static final String lastEvEndOperation = "last_ev_end_operation";

    public static final String spLastAliRedpag = "sp_last_ali_redpag";
    public static final String lastAliRedpagTimes = "last_ali_redpag_times";

    public static final String spEvOpenlockPosInfo = "sp_ev_openlock_pos_info";

    public static final String spHomeTopPush = "sp_home_top_push";
    public static final String homeTopPushInfo = "home_top_push_info";

    public static final String spHomeMainDialog = "sp_home_main_dialog";
    public static final String homeMainDialogInfo = "home_main_dialog_info";

    /**
     * The Alias fields hold exactly the same strings as lastFreedepositRidecardCount and
     * lastFreedepositRidecardTime. Reads and writes through either name therefore reach the same
     * saved entry.
     */
    public static final String lastFreedepositRidecardCountAlias = "last_freedeposit_ridecard_count";
    public static final String lastFreedepositRidecardTimeAlias = "last_freedeposit_ridecard_time";

    //主信息的请求次数和类型
    public static final String lastRideOverLackDrawCount = "last_ride_over_lack_draw_count";
    public static final String lastRideOverLackDrawTime = "last_ride_over_lack_draw_time";

    //红包弹窗的请求次数
    public static final String lastFallRedPacketDialogCount = "last_fall_red_packet_dialog_count";
    public static final String lastFallRedPacketDialogTime = "last_fall_red_packet_dialog_time";

    //grap弹窗
    public static final String spGuideHomeNewAward = "sp_guide_home_new_award";
    public static final String guideHomeNewAwardInfo = "guide_home_new_award_info";

    //广告卡券
    public static final String spAdWalletCardInfo = "sp_ad_wallet_card_info";
}
