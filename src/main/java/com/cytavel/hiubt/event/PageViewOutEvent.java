package com.cytavel.hiubt.event;

/** A page was left. */
public class PageViewOutEvent extends BaseUbtEvent {

    public PageViewOutEvent(String category, String pageId) {
        super("pageviewout", pageId, category);
    }
}
