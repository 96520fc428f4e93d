package com.cytavel.magiccube.model.contractmodel;

/**
 * A custom click protocol: the card script's function that a tap calls, with its params.
 */
public class CustomClickProtocolModel {

    private String event;

    private Object params;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
