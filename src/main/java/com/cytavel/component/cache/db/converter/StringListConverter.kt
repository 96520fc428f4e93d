package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter

class StringListConverter {

	/**
	 * Lists are stored as one comma-joined string. A null list stays null.
	 */
	@TypeConverter
	fun joinList(list: List<String>?) =
		list?.joinToString(",")

	@TypeConverter
	fun splitList(value: String?): List<String>? =
		value?.split(",")

}
