/*
 * Lets Room store ContentModel as JSON text, using Gson in both directions.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.component.cache.db.entity.ContentModel

class ContentModelConverter {
	private val gson = Gson()

	@TypeConverter
	fun toJson(content: ContentModel): String? = gson.toJson(content)

	@TypeConverter
	fun fromJson(s: String?): ContentModel {
		// The TypeToken carries the full type to Gson for parsing.
		val type = object : TypeToken<ContentModel>() {}.type
		return gson.fromJson(s, type)
	}
}
