/*
 * Holds the sound recording settings returned for a driver, with hand-written equality so that the
 * journey id array is compared by its elements rather than by reference. Fields other than the
 * array use plain value comparison, and hashCode mixes the same seven fields that equals checks,
 * so two results that compare equal also hash alike.
 */
package com.cytavel.middle.securitycenter.net.result

public data class GetSoundStatusByDriverIdResult (
    var circleInterval: Long = 6,
    /**
     * 最大圈数
     */
    var maxCircle: Long = 100,

    var soundIntervalTime: Int? = null,
    var orderStatus: Int? = null,
    /**
     * 角色类型
     */
    var roleType: Int? = null,
    /**
     * 录音开关 true:开启， false:关闭
     */
    var soundStatus: Boolean? = null,
    /**
     * 	"圈数展示开关 true展示，false不展示"
     */
    var circleSwitch: Boolean? = null,
    var driverId: String? = null,
    var paxJourneyGuidArray: Array<String>? = null
) {
    // The array field is compared by content; orderStatus and roleType are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetSoundStatusByDriverIdResult

        if (circleInterval != other.circleInterval) return false
        if (maxCircle != other.maxCircle) return false
        if (soundIntervalTime != other.soundIntervalTime) return false
        if (soundStatus != other.soundStatus) return false
        if (circleSwitch != other.circleSwitch) return false
        if (driverId != other.driverId) return false
        // Two null arrays count as equal; a null array never equals a non-null one, even an empty
        // one.
        if (paxJourneyGuidArray != null) {
            if (other.paxJourneyGuidArray == null) return false
            if (!(paxJourneyGuidArray contentEquals other.paxJourneyGuidArray)) return false
        } else if (other.paxJourneyGuidArray != null) return false

        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, with Int arithmetic wrapping on
     * overflow. For example, a default instance gives 6, then 31*6+100 = 286, then 8866 and so on,
     * ending at -401997406.
     */
    override fun hashCode(): Int {
        var result = circleInterval.hashCode()
        result = 31 * result + maxCircle.hashCode()
        // An Int serves as its own hash here, and a null field adds 0.
        result = 31 * result + (soundIntervalTime ?: 0)
        result = 31 * result + (soundStatus?.hashCode() ?: 0)
        result = 31 * result + (circleSwitch?.hashCode() ?: 0)
        result = 31 * result + (driverId?.hashCode() ?: 0)
        result = 31 * result + (paxJourneyGuidArray?.contentHashCode() ?: 0)
        return result
    }
}
