/*
 * Models a paged result as a tree of immutable Kotlin data classes. The top-level test holds a
 * list of Data entries next to pageCount and total, and each Data entry carries an OperationPoint
 * and a Track. A Track breaks down into TrackSegment items, and each segment lists
 * TrackPointRelation stops that hold their own, smaller OperationPoint. The types run no code
 * beyond the equals, hashCode, toString, copy and componentN functions Kotlin generates for data
 * classes, so values only flow from the root object down into its nested lists and fields.
 */
package com.eltatra.business.map.model

/**
 * Every property is a non-null val, so a constructor call must supply all three values and the
 * instance cannot change afterwards; copy returns a changed duplicate instead. Nothing ties
 * pageCount or total to data.size, so test(emptyList(), 0, 5) builds without error.
 */
data class test(
    val data: List<Data>,
    val pageCount: Int,
    val total: Int
) {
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
         * This OperationPoint is a separate type from TrackPointRelation.OperationPoint even
         * though many property names match. Only this one has businessHours, extGid, extPoiInfo,
         * objectExtList, operationPointQaList and platformTypeName, so one cannot be passed where
         * the other is expected without copying fields across.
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
             * stations is a plain List<String>, and businessHour nests a further structure, so
             * reading opening times means going two levels down.
             */
            data class ExtPoiInfo(
                val businessHour: BusinessHour,
                val guid: String,
                val notice: String,
                val stations: List<String>,
                val tel: String
            ) {
                /**
                 * businessHoursText sits beside the per-day list and nextLabel, and nothing here
                 * keeps the text consistent with the days.
                 */
                data class BusinessHour(
                    val businessHoursText: String,
                    val days: List<Day>,
                    val nextLabel: String
                ) {
                    /**
                     * Data-class equality compares both fields, so Day(a, b) equals any other
                     * Day(a, b) and hashes the same. This matters if days are collected into a set
                     * or used as map keys.
                     */
                    data class Day(
                        val businessHours: String,
                        val dayOfWeek: String
                    )
                }
            }

            /**
             * Label has the same shape as TrackPointRelation.OperationPoint.Label but is a
             * different class, so the two are never equal to each other.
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
             * Inside OperationPoint, the unqualified MediaInfo in mediaInfoList resolves to this
             * nested class. It does not resolve to Track.MediaInfo or the third MediaInfo further
             * down, even though all three have identical fields.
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
             * isDelete and objectUseStatus are Int flags, not Booleans, so callers compare them to
             * numbers.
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
             * guid and operationPointId are Long here, while OperationPoint.guid is a String.
             * Matching a question to its point therefore needs a conversion on one side.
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
         * overallLength, totalTime and tourTime are Double, while totalFee is a String.
         * totalSegmentNum is stored apart from trackSegmentList, and nothing requires it to equal
         * trackSegmentList.size. The mediaInfoList here resolves to Track.MediaInfo.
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
             * collectFlag is a Boolean, but collectNum is a String, so counting or incrementing it
             * needs parsing first.
             */
            data class CollectObjectInfo(
                val collectFlag: Boolean,
                val collectNum: String
            )

            /**
             * This is a distinct class from OperationPoint.MediaInfo despite having the same
             * fields; converting between them needs copying field by field.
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
             * Segments carry a sortNum, but the list order is not enforced by this type. Code that
             * needs segment order must sort, for example with sortedBy on sortNum.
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
                 * Each stop embeds a full operationPoint and also has the separate strings
                 * operationPointId and originOperationPointId; nothing here forces these ids to
                 * match operationPoint.guid. segmentSortNum and sortNum are two independent
                 * ordering values.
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
                     * This is a smaller OperationPoint than the one under Data, lacking
                     * extPoiInfo, the QA list and business hours. Its labelList and mediaInfoList
                     * resolve to the Label and MediaInfo classes nested directly below.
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
                        /**
                         * This is a third-level copy of the Label shape; instances compare equal
                         * only to other instances of this same nested class.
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
                         * mediaInfoList in the enclosing OperationPoint uses this class, so code
                         * that handles media from both Track and stops must handle three separate
                         * MediaInfo types.
                         */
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
