package com.cytavel.userbundle.business.wallet.home.model.entity;

import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardInfo;

import lombok.Getter;
import lombok.Setter;

/**
 * The wallet's month (ride) card entry: the user's ride card, whether a card package is held and
 * whether the card was bought in the app.
 */
@Setter
@Getter
public class VMonthCard implements VWalletCardItem {
    private RideCardInfo rideCardInfo;
    private boolean havePackage;
    private boolean appCard;
}
