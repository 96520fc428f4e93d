package com.cytavel.bundlelibrary.share.base.model.entity;

/** A share from a page's nav bar menu. */
public class EventSharePro extends SharePro {
}
