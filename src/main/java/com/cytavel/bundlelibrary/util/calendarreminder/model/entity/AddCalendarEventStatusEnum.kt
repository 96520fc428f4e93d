package com.cytavel.bundlelibrary.util.calendarreminder.model.entity

/** The outcome of adding one event to the device calendar, as a code and its text for the page. */
enum class AddCalendarEventStatusEnum(val stateCode: Int, val eventStatusName: String);
