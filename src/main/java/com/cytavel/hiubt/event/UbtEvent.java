package com.cytavel.hiubt.event;

/** A plain named event within a category. */
public class UbtEvent extends BaseUbtEvent {

    public UbtEvent(String eventName, String category) {
        super("event", eventName, category);
    }

    /** Adds the parameters to the event's business info. */
    public void setParams(java.util.Map<String, ?> params) {
        putAllBusinessInfo(params);
    }
}
