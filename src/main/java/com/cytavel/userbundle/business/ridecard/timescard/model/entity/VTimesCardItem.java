package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

/**
 * An item of the times-card list: a card the user holds or a card on sale.
 */
public interface VTimesCardItem {
}
