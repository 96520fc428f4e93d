package com.cytavel.bundlelibrary.phWeb.model

import java.io.Serializable

/** One HTTP header of a pre-request: its name and value. */
data class Header(
    var key: String = "",
    var value: String = ""
) : Serializable
