package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter

class StringListConverter {

	/**
	 * Lists are stored as one comma-joined string, with "%" and "," inside an element written as
	 * "%25" and "%2C"; an empty string reads back as an empty list. A null list stays null.
	 */
	@TypeConverter
	fun joinList(list: List<String>?) =
		list?.joinToString(",") { it.replace("%", "%25").replace(",", "%2C") }

	@TypeConverter
	fun splitList(value: String?): List<String>? =
		value?.let { if (it.isEmpty()) emptyList() else it.split(",").map { e -> e.replace("%2C", ",").replace("%25", "%") } }

}
