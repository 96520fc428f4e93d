package com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike;

import com.cytavel.bundlelibrary.model.Model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The reply of the ride check at start: the ride in progress, if any, and the reservation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckRide {

    private OrderCheck ride;
    private Model reserve;

    public OrderCheck getRide() {
        return ride;
    }

    public void setRide(OrderCheck ride) {
        this.ride = ride;
    }

    public Model getReserve() {
        return reserve;
    }

    public void setReserve(Model reserve) {
        this.reserve = reserve;
    }
}
