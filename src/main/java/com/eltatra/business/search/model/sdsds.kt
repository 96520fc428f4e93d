/*
 * Describes, as nested immutable data classes, a paged response: a status code and message wrapped
 * around a page of content items. Each item carries a point with labels, media, extension records
 * and question-answer pairs, plus a track split into segments whose point relations embed their
 * own point record. The types hold no logic and share no state, and values only pass downward from
 * the outer class through Data into the items and then into OperationPoint and Track. Every
 * property is non-nullable with no default, so building any level directly needs every value
 * supplied.
 */
package com.eltatra.business.search.model

/**
 * The backticks around data only quote the name, so the property is still read as data. The
 * generated equals and hashCode compare code, the whole page and msg, so two instances are equal
 * only when every nested value matches.
 */
data class sdsds(
    val code: Int,
    val `data`: Data,
    val msg: String
) {
    /**
     * Inside this class, List<Data> names the nested item class declared below and not this class
     * itself, because the nearer nested declaration shadows the enclosing name. Renaming either
     * class changes which type the list holds. Nothing here ties pageCount or total to the list's
     * size.
     */
    data class Data(
        val `data`: List<Data>,
        val pageCount: Int,
        val total: Int
    ) {
        /**
         * operationPoint and track resolve to the classes nested in this item, so every item holds
         * both as non-null objects. lat and lon are strings, so any numeric or map use must parse
         * them first, and a bad value fails only at that point.
         */
        data class Data(
            val cityCode: String,
            val contentId: String,
            val contentType: Int,
            val countryCode: String,
            val createTime: Long,
            val iconPic: String,
            val lat: String,
            val lon: String,
            val mainPic: String,
            val operationPoint: OperationPoint,
            val recommendReason: String,
            val relId: String,
            val sortNum: Int,
            val title: String,
            val track: Track,
            val updateTime: Long,
            val useStatus: Int
        ) {
            /**
             * This is a separate type from the OperationPoint nested in TrackPointRelation. That
             * one lacks businessHours, extGid, extPoiInfo, objectExtList, operationPointQaList and
             * platformTypeName, so values move between the two only by copying field by field.
             * Label and MediaInfo here resolve to the classes nested in this type.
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
                val objectExtList: List<ObjectExt>,
                val operationDesc: String,
                val operationDescUrl: String,
                val operationPointQaList: List<OperationPointQa>,
                val originGuid: String,
                val platformType: Int,
                val platformTypeName: String,
                val poiId: String,
                val pointDesc: String,
                val recommendReason: String,
                val subTitle: String,
                val title: String,
                val townCode: String,
                val townName: String
            ) {
                /**
                 * businessHour is one nested object rather than a list, while stations is a list
                 * of plain strings.
                 */
                data class ExtPoiInfo(
                    val businessHour: BusinessHour,
                    val guid: String,
                    val notice: String,
                    val stations: List<String>,
                    val tel: String
                ) {
                    /**
                     * businessHoursText and nextLabel are stored beside the per-day list, and
                     * nothing here keeps that text in step with days.
                     */
                    data class BusinessHour(
                        val businessHoursText: String,
                        val days: List<Day>,
                        val nextLabel: String
                    ) {
                        /**
                         * dayOfWeek is a String rather than an enum or number, so sorting or
                         * comparing days needs the caller to map the text.
                         */
                        data class Day(
                            val businessHours: String,
                            val dayOfWeek: String
                        )
                    }
                }

                /**
                 * canSearch and usePlace are kept as raw Int values. sortNum is only carried; no
                 * ordering is applied, so labelList keeps the order it was built with.
                 */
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

                /**
                 * Track.MediaInfo and the track point's MediaInfo have the same fields, yet all
                 * three are distinct types. A field added to one is not seen by the others, and
                 * equality never holds across them.
                 */
                data class MediaInfo(
                    val expireTime: Long,
                    val guid: String,
                    val mediaPlace: Int,
                    val mediaType: Int,
                    val mediaUrl: String,
                    val sortNum: Int
                )

                /**
                 * isDelete is a raw Int and not a Boolean, and nothing here filters on it, so
                 * objectExtList holds every entry it was built with.
                 */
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

                /**
                 * guid and operationPointId are Long here, while ids elsewhere in this response
                 * are String. Comparing them with those ids needs an explicit conversion.
                 */
                data class OperationPointQa(
                    val answer: String,
                    val answerShowType: Int,
                    val createTime: Long,
                    val createUserGuid: String,
                    val createUserName: String,
                    val guid: Long,
                    val operationPointId: Long,
                    val question: String,
                    val questionId: Int,
                    val updateTime: Long,
                    val updateUserGuid: String,
                    val updateUserName: String
                )
            }

            /**
             * cityCodes, cityNames, countryCodes and countryNames are single strings rather than
             * lists, so any splitting is left to callers. totalFee is a String, while the lengths
             * and times are Double. totalSegmentNum is stored apart from trackSegmentList, and
             * nothing checks that they agree.
             */
            data class Track(
                val cityCodes: String,
                val cityNames: String,
                val collectObjectInfo: CollectObjectInfo,
                val countryCodes: String,
                val countryNames: String,
                val createRoleType: Int,
                val createTime: Long,
                val createType: Int,
                val createUserGuid: String,
                val guid: String,
                val isDelete: Int,
                val mainPic: String,
                val mediaInfoList: List<MediaInfo>,
                val name: String,
                val operationDesc: String,
                val operationDescUrl: String,
                val overallLength: Double,
                val recommendReason: String,
                val subTitle: String,
                val title: String,
                val totalFee: String,
                val totalSegmentNum: Int,
                val totalTime: Double,
                val tourTime: Double,
                val trackSegmentList: List<TrackSegment>,
                val trackType: Int,
                val updateTime: Long,
                val updateUserGuid: String,
                val useStatus: Int
            ) {
                /**
                 * collectFlag is a Boolean but collectNum is a String, so counting or incrementing
                 * needs parsing.
                 */
                data class CollectObjectInfo(
                    val collectFlag: Boolean,
                    val collectNum: String
                )

                /**
                 * mediaInfoList in Track resolves to this nested class, not to the point's
                 * MediaInfo.
                 */
                data class MediaInfo(
                    val expireTime: Long,
                    val guid: String,
                    val mediaPlace: Int,
                    val mediaType: Int,
                    val mediaUrl: String,
                    val sortNum: Int
                )

                /**
                 * The geometry is one polyline string, with polylineUrl alongside it. The
                 * per-segment overallLength and totalTime are not summed into the Track totals
                 * here. trackId links back to a track by id, not by reference.
                 */
                data class TrackSegment(
                    val guid: String,
                    val overallLength: Double,
                    val polyline: String,
                    val polylineUrl: String,
                    val segmentDesc: String,
                    val sortNum: Int,
                    val totalTime: Double,
                    val trackId: String,
                    val trackPointRelationList: List<TrackPointRelation>
                ) {
                    /**
                     * operationPoint resolves to the reduced OperationPoint nested in this class,
                     * while operationPointId and originOperationPointId repeat ids as strings.
                     * segmentSortNum and sortNum are two separate order values, and neither is
                     * applied here.
                     */
                    data class TrackPointRelation(
                        val cityCode: String,
                        val cityName: String,
                        val countryCode: String,
                        val countryName: String,
                        val extPoiName: String,
                        val guid: String,
                        val lat: String,
                        val lon: String,
                        val objectType: Int,
                        val operationPoint: OperationPoint,
                        val operationPointId: String,
                        val originOperationPointId: String,
                        val segmentDesc: String,
                        val segmentSortNum: Int,
                        val sortNum: Int,
                        val trackId: String,
                        val trackSegmentId: String,
                        val trafficDistance: Double,
                        val trafficTime: Double,
                        val trafficType: Int
                    ) {
                        /**
                         * Label and MediaInfo in this class resolve to the two classes nested
                         * below it, not to the item point's copies.
                         */
                        data class OperationPoint(
                            val address: String,
                            val categoryId: String,
                            val cityCode: String,
                            val cityName: String,
                            val cornerPic: String,
                            val countryCode: String,
                            val countryName: String,
                            val dataType: Int,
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
                            val operationDesc: String,
                            val operationDescUrl: String,
                            val originGuid: String,
                            val platformType: Int,
                            val poiId: String,
                            val pointDesc: String,
                            val recommendReason: String,
                            val subTitle: String,
                            val title: String,
                            val townCode: String,
                            val townName: String
                        ) {
                            // Same fields as the item point's Label, but a separate class, so
                            // instances of the two never compare equal.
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

                            // mediaType and mediaPlace are raw Int codes, and expireTime is a Long
                            // kept without any check.
                            data class MediaInfo(
                                val expireTime: Long,
                                val guid: String,
                                val mediaPlace: Int,
                                val mediaType: Int,
                                val mediaUrl: String,
                                val sortNum: Int
                            )
                        }
                    }
                }
            }
        }
    }
}
