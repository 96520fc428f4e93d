package com.cytavel.bundlelibrary.share.base.model.entity;

/** A share the page starts itself, on the channel tapType names or through the panel. */
public class DirectSharePro extends SharePro {
}
