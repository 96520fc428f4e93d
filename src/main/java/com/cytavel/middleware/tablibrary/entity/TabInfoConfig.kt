package com.cytavel.middleware.tablibrary.entity

/** The tab marketing items (by guid) already shown to the user. */
class TabInfoConfig {
    var guidList: MutableList<String>? = mutableListOf()
}
