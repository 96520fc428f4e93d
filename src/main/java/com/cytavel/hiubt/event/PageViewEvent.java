package com.cytavel.hiubt.event;

/** A page was shown. */
public class PageViewEvent extends BaseUbtEvent {

    public PageViewEvent(String category, String pageId) {
        super("pageview", pageId, category);
    }
}
