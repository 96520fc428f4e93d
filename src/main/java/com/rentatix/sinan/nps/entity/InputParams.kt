package com.rentatix.sinan.nps.entity

/**
 * What the host passes to an NPS survey: the ad slot that carries the survey, the survey, the tag
 * it is shown under and the user's city; the survey view loads its template by adGuid and saves
 * the answers with all four.
 */
class InputParams(
    val adGuid: String,
    val surveyGuid: String,
    val tagId: String,
    val cityCode: String
)
