package com.cytavel.hiubt.event;

/** A custom event within a category. */
public class CustomUbtEvent extends BaseUbtEvent {

    public CustomUbtEvent(String eventName, String category) {
        super("custom", eventName, category);
    }
}
