/*
 * Holds the user's times card state as deserialized from JSON, with Lombok generating the
 * accessors. inflateMyTimesCardRights must run after remainDays and remainTimes are set. It builds
 * a single localized right entry and wraps it in a JoinCardDetail stored in myTimesCardRights.
 */
package com.cytavel.userbundle.business.ridecard.myridecard.model.entity;

import android.content.Context;
import android.content.res.Resources;

import com.hello.rover.R;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.JoinCardDetail;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRightDetail;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@ToString
public class MyTimesCardInfo implements Serializable {
    /**
     * 骑行次数卡状态 0:使用中，1：未使用，2：未激活
     */
    public static final int STATUS_TIMES_CARD_USE = 0;
    /**
     * Further values for status, alongside STATUS_TIMES_CARD_USE; nothing here checks status
     * against them.
     */
    public static final int STATUS_TIMES_CARD_UNUSE = 1;
    public static final int STATUS_TIMES_CARD_INACTIVATED = 2;
    private int remainDays;
    private int remainTimes;
    private long expireDate;
    private int status;
    private long startTime;
    private boolean havePackage;
    /**
     * Set by inflateMyTimesCardRights, and left as deserialized when that method builds nothing.
     */
    private JoinCardDetail myTimesCardRights;


    /**
     * Builds a right only when both counts are positive; for example, remainDays 3 with
     * remainTimes 0 leaves myTimesCardRights unchanged.
     */
    public void inflateMyTimesCardRights(Context context) {
        if (remainDays > 0 && remainTimes > 0) {
            Resources resources = context.getResources();
            ArrayList<RideCardRightDetail> rideCardRightDetails = new ArrayList<>();
            RideCardRightDetail rideCardRightDetail = new RideCardRightDetail();
            // Card type 2 carries remaining times instead of the remaining days used by type 1.
            rideCardRightDetail.setRightCardType(2);
            rideCardRightDetail.setRightRemainTimes(remainTimes);
            rideCardRightDetail.setRightTitle(resources.getString(R.string.str_ride_card_right_happy_ride_title));
            // The description's format argument is the literal 1, not a field.
            rideCardRightDetail.setRightDesc(resources.getString(R.string.user_times_card_right_happy_ride_content,
                    1));
            rideCardRightDetails.add(rideCardRightDetail);


            // Replaces any existing myTimesCardRights with a single-entry list.
            JoinCardDetail joinCardDetail = new JoinCardDetail();
            joinCardDetail.setRights(rideCardRightDetails);
            myTimesCardRights = joinCardDetail;
        }
    }

}
