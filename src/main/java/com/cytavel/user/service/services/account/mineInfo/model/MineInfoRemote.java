/*
 * Holds the profile, VIP state and riding totals that MineInfoCallback.onMineInfoLoaded delivers;
 * Lombok generates accessors, equals, hashCode, toString and a no-arg constructor, and only
 * studentCertStatus starts non-zero, at -1.
 */
package com.cytavel.user.service.services.account.mineInfo.model;

import java.math.BigDecimal;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>Title: MineInfoRemote</p>
 */
@Data
@NoArgsConstructor
public class MineInfoRemote {

    /**
     * Codes for the sex field; since that field defaults to 0, an unset sex reads as SEX_MAN, not
     * SEX_UNKNOW.
     */
    public static final int SEX_UNKNOW = -1;

    public static final int SEX_MAN = 0;

    public static final int SEX_WOMAN = 1;

    /**
     * 屏蔽VIP 状态
     * 0 未开通 1过期， 2生效中
     */
    public static final int STATUS_VIP_DEFAULT = 0;
    /**
     * Codes for vipStatus, whose default 0 equals STATUS_VIP_DEFAULT.
     */
    public static final int STATUS_VIP_EXPIRE = 1;
    public static final int STATUS_VIP_IN = 2;

    /**
     * 冻结状态：0正常，1冻结
     */
    private int accountStatus;

    /**
     * 账户类型：1正常账号，2授信账号
     */
    private int accountType;

    /**
     * 是否基础实名
     */
    private int certStatus;

    /**
     * 学生身份认证状态
     * 104：已认证
     * 101：初始化，未认证
     * 102：已取消
     * 103：不符合
     * -1 表示删除认证
     */
    private int studentCertStatus = -1;

    /**
     * 认证失败原因
     */
    private String stuCertFailedReason;

    /**
     * 城市名
     */
    private String cityName;

    /**
     * 电话
     */
    private String mobilePhone;

    /**
     * 性别，0 男，1 女
     */
    private int sex;

    /**
     * 总卡路里
     */
    private BigDecimal sumCal;

    /**
     * 总节省碳排放
     */
    private BigDecimal sumCarbon;

    /**
     * 总积分
     */
    private int sumCreditScore;

    /**
     * 总行驶路程
     */
    private BigDecimal sumRideDistance;

    /**
     * 总骑行次数
     */
    private int sumRideNumber;

    /**
     * 总骑行时长
     */
    private int sumRideTime;

    /**
     * 用户头像
     */
    private String headPortrait;


    private String realName;

    /**
     * 该用户注册日期时间
     */
    private long createDate;

    private int vipStatus;
    /**
     * A plain long with no initializer, so it stays 0 until set.
     */
    private long vipExpireDate;
    private String nickName;

}
