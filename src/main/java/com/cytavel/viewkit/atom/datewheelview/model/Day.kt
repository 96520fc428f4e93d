package com.cytavel.viewkit.atom.datewheelview.model

import org.joda.time.DateTime

//天
data class Day(
    var flag: Int = 0,
    var dateTime: DateTime = DateTime()
)
