/*
 * Holds a nested, read-only model of a paged search result: an envelope with a status code and
 * message wraps a page of items, and each item carries its opening hours and an operation point
 * with labels, media, Q&A and pros and cons. Every class is a data class whose constructor
 * properties define equals, hashCode, toString and copy, so two results compare equal when all
 * their fields do. Every property is non-nullable, so Kotlin callers read nested fields without
 * null checks.
 */
package com.eltatra.business.search.model

/**
 * Top-level envelope: code and msg report the outcome, and data holds the page itself.
 */
data class tetxt(
    val code: Int,
    val data: Data,
    val msg: String
) {
    /**
     * Page wrapper: pageCount and total describe the whole result set, while the list holds only
     * this page's items.
     */
    data class Data(
        val `data`: List<Data>,
        val pageCount: Int,
        val total: Int
    ) {
        /**
         * One search hit; lat and lon are Strings, so they must be parsed before any numeric or
         * distance use.
         */
        data class Data(
            val businessHours: BusinessHours,
            val cityCode: String,
            val contentId: String,
            val contentType: Int,
            val iconPic: String,
            val lat: String,
            val lon: String,
            val mainPic: String,
            val operationPoint: OperationPoint,
            val recommendReason: String,
            val relId: String,
            val title: String
        ) {
            /**
             * Opening hours: businessHoursText and nextLabel are ready-made text, and days gives
             * one entry per weekday.
             */
            data class BusinessHours(
                val businessHoursText: String,
                val days: List<Day>,
                val nextLabel: String
            ) {
                data class Day(
                    val businessHours: String,
                    val dayOfWeek: String
                )
            }

            /**
             * Full place record behind a hit; it repeats title, coordinates, pictures and city
             * code rather than sharing them with the enclosing item.
             */
            data class OperationPoint(
                val address: String,
                val businessHours: String,
                val categoryId: String,
                val cityCode: String,
                val cityName: String,
                val cornerPic: String,
                val countryCode: String,
                val countryName: String,
                val dataType: Int,
                val extGid: String,
                val extPoiInfo: ExtPoiInfo,
                val foreignName: String,
                val foreignTitle: String,
                val guid: String,
                val iconPic: String,
                val labelList: List<Label>,
                val lat: String,
                val lon: String,
                val mainPic: String,
                val mediaInfoList: List<MediaInfo>,
                val name: String,
                val negativePoints: List<NegativePoint>,
                val objectExtList: List<ObjectExt>,
                val operationDesc: String,
                val operationDescUrl: String,
                val operationPointQaList: List<OperationPointQa>,
                val originGuid: String,
                val platformType: Int,
                val platformTypeName: String,
                val poiId: String,
                val pointDesc: String,
                val positivePoints: List<PositivePoint>,
                val priceCost: String,
                val recommendReason: String,
                val subTitle: String,
                val title: String,
                val townCode: String,
                val townName: String,
                val transportation: String
            ) {
                // Extra place details; stations is a plain list of Strings, and businessHour has
                // its own type.
                data class ExtPoiInfo(
                    val businessHour: BusinessHour,
                    val guid: String,
                    val notice: String,
                    val stations: List<String>,
                    val tel: String
                ) {
                    /**
                     * Has the same fields as the item-level BusinessHours but is a separate type,
                     * so values cannot be passed between the two without copying fields by hand.
                     */
                    data class BusinessHour(
                        val businessHoursText: String,
                        val days: List<Day>,
                        val nextLabel: String
                    ) {
                        /**
                         * Is also separate from the other Day class despite identical fields, so
                         * the two never compare equal.
                         */
                        data class Day(
                            val businessHours: String,
                            val dayOfWeek: String
                        )
                    }
                }

                // sortNum is an Int to order labels by, and canSearch and usePlace are numeric
                // codes kept as received.
                data class Label(
                    val aliasName: String,
                    val canSearch: Int,
                    val cornerPic: String,
                    val guid: String,
                    val labelDesc: String,
                    val labelName: String,
                    val sortNum: Int,
                    val usePlace: Int
                )

                // expireTime is a Long, and mediaPlace and mediaType are numeric codes kept as raw
                // Ints.
                data class MediaInfo(
                    val expireTime: Long,
                    val guid: String,
                    val mediaPlace: Int,
                    val mediaType: Int,
                    val mediaUrl: String,
                    val sortNum: Int
                )

                // Has the same shape as PositivePoint but is its own type, so the two lists cannot
                // be mixed.
                data class NegativePoint(
                    val content: String,
                    val titleSummary: String
                )

                // Audit fields pair a Long timestamp with a user guid and name for both creation
                // and update; isDelete is an Int, not a Boolean.
                data class ObjectExt(
                    val createTime: Long,
                    val createUserGuid: String,
                    val createUserName: String,
                    val extendInfo: String,
                    val extendInfoUrl: String,
                    val extendType: Int,
                    val guid: String,
                    val isDelete: Int,
                    val objectId: String,
                    val objectType: Int,
                    val objectUseStatus: Int,
                    val updateTime: Long,
                    val updateUserGuid: String,
                    val updateUserName: String,
                    val visitType: Int
                )

                // Unlike the other records, guid and operationPointId here are Long rather than
                // String, so they cannot be compared directly with String ids.
                data class OperationPointQa(
                    val answer: String,
                    val answerShowType: Int,
                    val answerUrl: String,
                    val createTime: Long,
                    val createUserGuid: String,
                    val createUserName: String,
                    val guid: Long,
                    val operationPointId: Long,
                    val question: String,
                    val questionId: Int,
                    val titleSummary: String,
                    val updateTime: Long,
                    val updateUserGuid: String,
                    val updateUserName: String
                )

                // Mirror of NegativePoint, holding one favourable point with its summary title.
                data class PositivePoint(
                    val content: String,
                    val titleSummary: String
                )
            }
        }
    }
}
