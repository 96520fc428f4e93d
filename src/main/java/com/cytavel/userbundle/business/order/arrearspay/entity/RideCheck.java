/*
 * Holds one ride's state and billing data. Jackson 1 reads it from JSON with unknown properties
 * ignored, and it is Serializable. Integer constants give meaning to code fields such as status,
 * parkAreaType, sendBack, discountType, bikeType and inForbiddenFineType, and the boolean methods
 * compare those fields against the constants. Money values come in mixed forms: BigDecimal for
 * contribution and discount amounts, String for several display amounts, and int or double for
 * parking charges.
 */
package com.cytavel.userbundle.business.order.arrearspay.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Properties that this class lacks are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCheck implements Serializable {
    /**
     * Codes for the status field, 0 to 4.
     */
    public static final int STATUS_RIDE_GOING = 0;
    public static final int STATUS_RIDE_BILLING = 1;
    public static final int STATUS_RIDE_FINISH = 2;
    public static final int STATUS_RIDE_ABNORMAL = 3;                 //行程进行中状态-异常
    public static final int STATUS_RIDE_LOCKTEMP = 4;                 //行程进行中状态-锁车中

    /**
     * Codes for sendBack; only 1 makes isSendback true, and an unset field reads as 0, which means
     * cannot.
     */
    public static final int TYPE_CAN_NOT_SEND_BACK = 0;               //不能回城
    public static final int TYPE_CAN_SEND_BACK = 1;                   //能被回城

    /**
     * Codes for discountType, -1 and then 0 to 11.
     */
    public static final int TYPE_DISCOUNT_DEFAULT = -1;               //骑行卡优惠类型-无类型
    public static final int TYPE_DISCOUNT_TRANSFER = 0;               //骑行卡优惠类型-免费转让
    public static final int TYPE_DISCOUNT_SPECIAL_TIME = 1;           //骑行卡优惠类型-特殊骑行时间
    public static final int TYPE_DISCOUNT_LIMIT_RIDE_TIME_FREE = 2;   //骑行卡优惠类型-限次免费
    public static final int TYPE_DISCOUNT_VIP = 3;                    //骑行卡优惠类型-VIP用户
    public static final int TYPE_DISCOUNT_RED_ENVELOPE = 4;           //骑行卡优惠类型-红包
    public static final int TYPE_DISCOUNT_RIDECARD = 5;               //骑行卡优惠类型-骑行卡
    public static final int TYPE_DISCOUNT_SPECIAL_PACKAGE = 6;        //骑行卡优惠类型-专骑卡
    public static final int TYPE_DISCOUNT_OLDER_FREE_DEPT = 7;        //骑行卡优惠类型-中老年免费
    public static final int TYPE_DISCOUNT_MID_STUDENT_FREE_DEPT = 8;  //骑行卡优惠类型-中学生
    public static final int TYPE_DISCOUNT_ZMXY_FREE_DEPT = 9;
    public static final int TYPE_DISCOUNT_SHORT_TIME_FREE = 10;  //免费骑一段骑行卡
    public static final int TYPE_DISCOUNT_TIMES_CARD = 11;            //骑行卡优惠类型-骑行次数卡

    /**
     * Codes for bikeType.
     */
    public static final int TYPE_BIKE_DEFAULT = 1;                    //车型-默认车，目前默认1
    public static final int TYPE_BIKE_ELECTRIC = 2;                   //车型-电单车

    private String orderGuid;                   // 订单号
    private long createTime;                    // 行程开始时间,毫秒
    private String distance;                    // 当前行程距离,km单位
    /**
     * Ride length is held in seconds and in minutes as separate fields; nothing here derives one
     * from the other.
     */
    private int rideTimeInSeconds;              // 当前行程行驶时长(秒)
    private int rideTime;                       // 当前行程行驶时长(分钟)

    private BigDecimal contributedMoney;        //贡献价
    private BigDecimal couponDiscount;          //优惠金额
    private String pointId;                     // 骑读 ID
    private long orderPoint;                    // 订单骑读

    private long userAllPoint;                  // 用户总骑读

    private String bikeNo;                     //车号

    private String reductionUrl;                // 骑行减免协议
    private String koubeiUrl;                   // 行程口碑评价
    private BigDecimal totalContributedMoney;            // 用户累计贡献价
    private int energy;                         // 累计能量
    private BigDecimal calories;                         // 累计卡路里
    private String insuranceText;               // 卡片可以点击领取保险的文本信息
    private String insuranceUrl;                 // 点击领取保险的跳转地址
    private BigDecimal origCost;                 //贡献价
    private String randomReduction;             // 营销费用随机立减
    private String discountDesc;          // 描述优惠金额

    private String discountMoney;              // 骑行卡优惠的金额
    private String olderFreeDiscount;          // 中老年免费优惠

    /**
     * Starts at -1 instead of Java's default 0, because 0 is a real discount code; a ride with no
     * discount type in the JSON is not read as a transfer.
     */
    private int discountType = TYPE_DISCOUNT_DEFAULT;   // 骑行卡优惠类型

    private boolean blueToothOpenLock;              //是否为蓝牙开锁
    private boolean aliPayAgreementPay;             //是否为支付宝协议支付
    private int orderType;                          //订单类型

    /**
     * Compared against the STATUS_RIDE_ constants.
     */
    private int status;                             //行程状态
    private boolean enableReportFault;                      //是否可以上报故障
    private int enableReportFaultLimitTime;                 //可上报故障的限制时长
    private int criticalTime;                               //临界时间

    private int bikeType;       //车型

    /**
     * Compared against the park-area constants below: 1 is not in a normal park, 2 is forbidden, 3
     * is the service-area edge and 4 is outside; any other value, including the default 0, matches
     * none of the predicates.
     */
    private int parkAreaType;                            //停车区域类型

    private int outTimes;                                //当前骑行行程累计违规次数（未到达24小时）
    private int outPrice;                                  //当前骑行行程累计扣费金额（未到达24小时）
    private boolean showNormalParkText;      //满足条件提示停正常停车点无优惠文案
    private int inForbiddenTimes;                        //禁停次数
    private double inForbiddenPrice;                     //禁停费用
    private int evBikeStatus;                           //骑行进行中-计费状态，0->骑行中，1->计费中
    private String freeRideTime;                         //剩余免费骑行时间，单位分钟
    private String evRideCardDisount;                   //骑行卡优惠
    private String evRideCardLeftCount;                 //骑行卡剩余次数
    private String rideCardRuleTime;                     //骑行卡骑行范围时间
    private int normParkFlag;        //是否在正常停车点
    private int mcNormParkFlag;        //是否在正常停车点


    private boolean hasRedEnvelope;             // 好友助力红包使用信息
    private String contributionCopy;             // 贡献价文案
    private BigDecimal rideConst;                         // 原车原价
    private double startLat;                // 行程开始时纬度
    private double startLng;                //行程开始时经度
    private boolean hasOverdue;  //是否有欠款
    private long vipExpireDate;  //vip过期日期
    private String forceReturnBikeCost;  //忘记停车费
    private String penalty; //停车罚款
    private String inForbiddenCreditScore;//禁停信用分
    private String inForbiddenPenalty;//禁停罚款
    private int inForbiddenFineType;    //禁停罚款类型

    /**
     * Each area predicate tests one exact code, so at most one of the four can be true for a given
     * parkAreaType.
     */
    public boolean isInForbiddenParkArea() {
        return parkAreaType == TYPE_FORBIDDEN_PARK_AREA;
    }

    public boolean isNotInNormalPark() {
        return this.parkAreaType == RideCheck.TYPE_NOT_IN_NORMAL_PARK_AREA;
    }

    /**
     * True only from the second forbidden-area entry on: 1 gives false, 2 gives true.
     */
    public boolean isTriggerForbiddenAreaCost() {
        return inForbiddenTimes > 1;
    }

    /**
     * Code 0 is also the unset int value, so a fine type missing from the JSON reads as automatic.
     */
    public boolean isInForbiddenFineAuto() {
        // 判断禁停是否是第一次触发
        return inForbiddenFineType == TYPE_IN_FORBIDDEN_FINE_AUTO;
    }

    public boolean isServiceAreaOut() {
        return parkAreaType == RideCheck.TYPE_SERVICE_AREA_OUT;
    }

    public boolean isServiceAreaEdge() {
        return parkAreaType == RideCheck.TYPE_SERVICE_AREA_EDGE;
    }


    public final static int TYPE_FORBIDDEN_PARK_AREA = 2;               //禁停区

    public final static int TYPE_NOT_IN_NORMAL_PARK_AREA = 1;          //未在正常停车点
    public final static int TYPE_SERVICE_AREA_EDGE = 3;          //服务边缘区域
    public final static int TYPE_SERVICE_AREA_OUT = 4;

    private int sendBack;                    //回城类型

    public boolean isSendback() {
        return sendBack == TYPE_CAN_SEND_BACK;
    }

    /**
     * Same threshold as the forbidden-area count, more than one violation: outTimes 1 gives false
     * and 2 gives true.
     */
    public boolean isServiceAreaOutTimesForCost() {
        return outTimes > 1;

    }

    /**
     * Codes for inForbiddenFineType; isInForbiddenFineAuto checks only for 0.
     */
    public final static int TYPE_IN_FORBIDDEN_FINE_AUTO = 0; // 违规停车类型  -->禁停一次-->骑行中扣费一次
    public final static int TYPE_IN_FORBIDDEN_FINE_MANUAL_REVIEW = 1; // 违规停车类型--> 禁停二次-->后台审核(弃用)


    public final static int TYPE_ORDER_REDPACKET = 2; //用户使用红包
    public final static int TYPE_RIDE_OVER_NORM_PARK = 1;//骑行结束在正常停车点
    public final static int TYPE_RIDE_OVER_COMMON_PARK = 0;//骑行结束在普通停车点

    public final static int MDL_TYPE_AR_SCAN = 0;//ar扫码车
    public final static int MDL_TYPE_NORM_PARK = 1;//非ar扫码车
}
