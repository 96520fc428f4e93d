/*
 * Holds the user's ride card state as deserialized from JSON, with Lombok generating the
 * accessors. inflateMyRideCardRights must run after the counts are filled in. It turns
 * rideRemainDays, freeDepositRemainDays and rideFreeTime into localized right entries, and wraps
 * them in a JoinCardDetail stored in myRideCardRights. MyCardRight is a separate Jackson-mapped
 * holder pairing package rights text with a list of right details.
 */
package com.cytavel.userbundle.business.ridecard.myridecard.model.entity;

import android.content.Context;
import android.content.res.Resources;

import com.hello.rover.R;
import com.cytavel.publicbundle.util.NumberFormatUtils;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.JoinCardDetail;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRightDetail;
import com.cytavel.userbundle.url.JourneyUrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@ToString
public class MyRideCardInfo implements Serializable {
    /**
     * Picks which free-deposit title and description inflateMyRideCardRights uses, and whether
     * that right gets a scattered page link.
     */
    private boolean newFreeDepositText;
    private int cardStatus;
    private int cardRemainDays;
    private int freeDepositRemainDays;
    private int rideFreeTime;
    private int rideRemainDays;
    private boolean havePackage;
    private List<JoinCardDetail> joinNameRights;
    /**
     * Set by inflateMyRideCardRights. It is left untouched when neither count is positive, so it
     * may keep whatever the JSON supplied.
     */
    private JoinCardDetail myRideCardRights;
    /**
     * 是否可以购买
     */
    private boolean canBuy;
    /**
     * 是否APP端的包月卡
     */
    private boolean isAppCard;

    /**
     * Needs a Context only to read string resources.
     */
    public void inflateMyRideCardRights(Context context) {
        // Converts rideFreeTime from the resources' unit into sixtieths: 90 gives 1.5f before
        // formatting. This runs even when no right is built.
        String rideTimeString = NumberFormatUtils.formatDecimal(((float) getRideFreeTime()) / 60);
        int freeDepositRemainDays = getFreeDepositRemainDays();
        // When both counts are zero or negative, nothing is built and myRideCardRights stays as it
        // was.
        if (rideRemainDays > 0 || freeDepositRemainDays > 0) {
            Resources resources = context.getResources();
            ArrayList<RideCardRightDetail> rideCardRightDetails = new ArrayList<>();
            // The ride right is added before the free-deposit right, so list order follows this
            // check order.
            if (rideRemainDays > 0) {
                RideCardRightDetail rideCardRightDetail = new RideCardRightDetail();
                // Both rights here use card type 1, whereas MyTimesCardInfo uses 2.
                rideCardRightDetail.setRightCardType(1);
                rideCardRightDetail.setRightRemainDays(rideRemainDays);
                rideCardRightDetail.setRightTitle(resources.getString(R.string.str_ride_card_right_happy_ride_title));
                rideCardRightDetail.setRightDesc(resources.getString(R.string.str_ride_card_right_happy_ride_content,
                    rideTimeString));
                rideCardRightDetails.add(rideCardRightDetail);
            }
            if (freeDepositRemainDays > 0) {
                RideCardRightDetail rideCardRightDetail = new RideCardRightDetail();
                rideCardRightDetail.setRightCardType(1);
                rideCardRightDetail.setRightRemainDays(freeDepositRemainDays);
                // The newer text also carries an H5 page resolved from a fixed query; the older
                // text sets no page.
                if (newFreeDepositText) {
                    rideCardRightDetail.setRightTitle(resources.getString(R.string.str_ride_card_right_free_deposit_title_zmxy));
                    rideCardRightDetail.setRightDesc(resources.getString(R.string.str_ride_card_right_free_deposit_content_zmxy));
                    rideCardRightDetail.setScatteredPage(JourneyUrlUtils.resolveH5Url("guid=ba8013cfe996497aa379e9034afd4442"));
                } else {
                    rideCardRightDetail.setRightTitle(resources.getString(R.string.str_ride_card_right_free_deposit_title));
                    rideCardRightDetail.setRightDesc(resources.getString(R.string.str_ride_card_right_free_deposit_content));
                }
                rideCardRightDetails.add(rideCardRightDetail);
            }

            // Replaces the whole rights object, so joinNameRights is not affected.
            JoinCardDetail joinCardDetail = new JoinCardDetail();
            joinCardDetail.setRights(rideCardRightDetails);
            myRideCardRights = joinCardDetail;
        }
    }

    /**
     * Jackson-mapped holder with Lombok accessors, independent of the outer class's fields.
     */
    @Getter
    @Setter
    @ToString
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class MyCardRight {
        private String packageRights;
        private List<RideCardRightDetail> cardRights;
    }
}
