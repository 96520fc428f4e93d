package com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike;

import com.cytavel.bundlelibrary.model.Model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The ride part of the ride check: the order (bikeType, orderGuid, bikeNo, status, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCheck {

    private Model order;

    public Model getOrder() {
        return order;
    }

    public void setOrder(Model order) {
        this.order = order;
    }
}
