/*
 * Holds one VIP property item with its gift state and passes it between Android components as a
 * Parcel. The status checks build on each other. isEnableProperty is false only for propType 3.
 * isLock needs propStatus 0 on an enabled item. hasGift needs actionStatus on an item that is
 * neither locked nor type 3. For example, propStatus 0 and propType 0 give isLock true, so hasGift
 * is false even when actionStatus is true. Equality, hashing and the diff id ignore actionStatus
 * and polymerize.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.userbundle.business.vip.refactory.vipcenter.diff.DiffItem
import com.cytavel.userbundle.business.vip.refactory.vipcenter.diff.UniqueIdProvider

data class PropertyEntity(
    var propGuid: String? = null,
    val propName: String? = null,
    var badgeTitle: String? = null,
    val propActiveIcon: String? = null,
    val propInActiveIcon: String? = null,
    val propDesc: String? = null,
    val propContent: String? = null,
    val propStatus: Int = 0,
    var propType:Int = 0, //用于显示单买礼物 0 表示正常订阅商品 3 表示单买礼物 4 表示特权礼物
    var giftStatus: Int = 1,//礼包状态: 0 已领取/1 可领取/2 未完成(勋章任务未完成)/3 不可领取
                            //仅礼包可以使用 其他用默认值
    var actionStatus: Boolean = false, // 商品礼包领取限制/骑行通知限制 true 表示开启中
    var giftReceivedBtnTitle:String? = "已领取",
    var giftCanReceiveBtnTitle:String? = "去领取",
    var applyLevels: ArrayList<RightRangeEntity>? = null,//商品作用范围标注
    var polymerize:Boolean = false,  //算法辅助属性 是否是聚合单元
) : Parcelable, UniqueIdProvider, DiffItem {
    
    /**
     * Reads fourteen values in the same order writeToParcel writes them. polymerize is never
     * written, so an unparceled item always comes back with polymerize false.
     */
    constructor(source: Parcel) : this(
        source.readString(),  //商品ID
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(RightRangeEntity.CREATOR)
    )
    
    ///不可购买的特权商品集合 !isEnableProperty 是单买礼物的分界线
    fun isEnableProperty() = propType != 3
    
    ///权益不可领取
    fun isLock() = propStatus == 0 && isEnableProperty()
    
    ///判断是否携带 礼包 or 通知 or 特权礼物 (如果被锁定 这个礼包 或者 通知 不会生成 二次判断)
    fun hasGift() = actionStatus && !isLock() && propType != 3
    
    ///已领取 礼物
    fun isGiftTaken() = giftStatus == 0

    // actionStatus 和 polymerize 不参与比较
    override fun equals(other: Any?): Boolean {
        // The same reference skips every field check.
        if (this === other) return true
        // Returns false for null and for any object whose runtime class is not exactly this one.
        if (javaClass != other?.javaClass) return false

        other as PropertyEntity

        if (propGuid != other.propGuid) return false
        if (propName != other.propName) return false
        if (badgeTitle != other.badgeTitle) return false
        if (propActiveIcon != other.propActiveIcon) return false
        if (propInActiveIcon != other.propInActiveIcon) return false
        if (propDesc != other.propDesc) return false
        if (propContent != other.propContent) return false
        if (propStatus != other.propStatus) return false
        if (propType != other.propType) return false
        if (giftStatus != other.giftStatus) return false
        if (giftReceivedBtnTitle != other.giftReceivedBtnTitle) return false
        if (giftCanReceiveBtnTitle != other.giftCanReceiveBtnTitle) return false
        // ArrayList equality is order-sensitive, so the same ranges in a different order make two
        // items unequal. Two null lists count as equal.
        if (applyLevels != other.applyLevels) return false

        return true
    }

    /**
     * Mixes the same thirteen fields that equals checks, so equal items always hash equally. Null
     * strings and zero ints add nothing, so an item with every field null or zero hashes to 0.
     */
    override fun hashCode(): Int {
        var result = propGuid?.hashCode() ?: 0
        result = 31 * result + (propName?.hashCode() ?: 0)
        result = 31 * result + (badgeTitle?.hashCode() ?: 0)
        result = 31 * result + (propActiveIcon?.hashCode() ?: 0)
        result = 31 * result + (propInActiveIcon?.hashCode() ?: 0)
        result = 31 * result + (propDesc?.hashCode() ?: 0)
        result = 31 * result + (propContent?.hashCode() ?: 0)
        result = 31 * result + propStatus
        result = 31 * result + propType
        result = 31 * result + giftStatus
        result = 31 * result + (giftReceivedBtnTitle?.hashCode() ?: 0)
        result = 31 * result + (giftCanReceiveBtnTitle?.hashCode() ?: 0)
        result = 31 * result + (applyLevels?.hashCode() ?: 0)
        return result
    }

    /**
     * The write order is the parcel format, and the secondary constructor depends on it.
     * Reordering, adding or removing a write here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(propGuid)
        writeString(propName)
        writeString(badgeTitle)
        writeString(propActiveIcon)
        writeString(propInActiveIcon)
        writeString(propDesc)
        writeString(propContent)
        writeInt(propStatus)
        writeInt(propType)
        writeInt(giftStatus)
        // The boolean is written as 1 or 0, and the constructor reads only 1 back as true.
        writeInt((if (actionStatus) 1 else 0))
        writeString(giftReceivedBtnTitle)
        writeString(giftCanReceiveBtnTitle)
        // A null list is written as a marker that createTypedArrayList turns back into null.
        writeTypedList(applyLevels)
    }

    override fun describeContents() = 0
    
    /**
     * Every item without a propGuid gets the same empty id, so a diff cannot tell those items
     * apart.
     */
    override fun getUniqueId(): String {
        return propGuid ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PropertyEntity> = object : Parcelable.Creator<PropertyEntity> {
            override fun createFromParcel(source: Parcel): PropertyEntity {
                return PropertyEntity(source)
            }

            override fun newArray(size: Int): Array<PropertyEntity?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds seven sample items for indices 0 to 6, with giftStatus it % 3 cycling through 0,
         * 1, 2, 0, 1, 2, 0. None of them has a propGuid, so all seven share the empty unique id.
         */
        fun mock():MutableList<PropertyEntity> = mutableListOf<PropertyEntity>().apply {
            (0..6).forEach {
                add(PropertyEntity(propName = "假数据$it", giftStatus = (it) % 3))
            }
        }
    }
}
