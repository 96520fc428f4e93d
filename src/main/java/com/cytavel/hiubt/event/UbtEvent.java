package com.cytavel.hiubt.event;

/** A plain named event within a category. */
public class UbtEvent extends BaseUbtEvent {

    public UbtEvent(String eventName, String category) {
        super("event", eventName, category);
    }
}
