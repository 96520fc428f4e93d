package com.cytavel.bundlelibrary.web.hybrid.model;

import java.util.HashMap;

/** An analytics event the page asks to log, with its attributes. */
public class EventLogModel {
    public String event;
    public HashMap<String, String> attribute;
}
