/*
 * Serializable account snapshot that Jackson fills from JSON, skipping unknown properties, with
 * account status, certification, balance, deposit and free-deposit data. FundsCommand reads
 * accountStatus from it to decide whether to clear a stored preference. The derived checks combine
 * inFreeDeptType with the TYPE_FREEDEPOSIT_ codes and require surplusFreeDepDay above zero.
 * isAccountFreeze keys on a separate pair of status values. The rest are plain getters and setters
 * over fields; any field missing from the JSON keeps its Java default (0, false or null).
 */
package com.cytavel.userbundle.account.model.entity;

import com.cytavel.userbundle.business.ridecard.renewals.model.entity.RenewalInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 押金状态包
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FundsInfo implements Serializable {

  public static final int DEPOSIT_VERSION_SECOND = 2;

  /**
   * These codes are compared against inFreeDeptType. Unlike DEPOSIT_VERSION_SECOND they are
   * non-final statics, so reassigning one changes what isZMXYAvailable, isNewStudentFreeDeposit
   * and isWithoutPayFreeDeposit test for every instance.
   */
  public static int TYPE_FREEDEPOSIT_NO = 0;//非免押金
  public static int TYPE_FREEDEPOSIT_NORMAL = 1;//一般免押
  public static int TYPE_FREEDEPOSIT_MIDDLEOLD = 2;//老年两轮车免押
  public static int TYPE_FREEDEPOSIT_YOUNG = 3;//年轻用户免押
  public static int TYPE_FREEDEPOSIT_ZMXY = 4;//芝麻信用免押
  public static int TYPE_FREEDEPOSIT_UNDERGRADUATE = 5;//本科生免押
  public static int TYPE_FREEDEPOSIT_BUYCARD = 6;//购卡用户免押
  public static int TYPE_FREEDEPOSIT_STUDENT_NEW = 7;//阅兵安全用车-新用户
  public static int TYPE_FREEDEPOSIT_0_YUAN = 8;//0元免押金



  /**
   * 状态
   */
  public int accountStatus;
  /**
   * 认证状态 0:未认证 1:已认证 2:已认证审核中 3:未认证审核中
   */
  public int certStatus;
  /**
   * 用户余额 当余额为负数表示要欠款，没有欠款不返回该字段
   */
  public double accountBalance;
  /**
   * 用户押金
   */
  public double deposit;
  /**
   * 月卡剩余时长
   */
  @Deprecated
  private int monthCardRemainDays;
  /**
   * 是否使用支付宝代缴功能
   */
  private boolean aliPayAgreementOpen;
  /**
   * 前6次免费获得月卡
   */
  @Deprecated
  private boolean canGetMonthCard;
  /**
   * 本周免费使用时长
   */
  @Deprecated
  private int monthCardFreeTime;
  /**
   * 免费月卡标题
   */
  @Deprecated
  private String cardTitle;
  /**
   * 月卡详情url
   */
  @Deprecated
  private String cardUrl;
  //押金奖励月卡提示文案
  @Deprecated
  private String depositAwardCardText;
  //电动车优惠券文案
  @Deprecated
  private String motorcycleCouponsText;
  @Deprecated
  private int depositAwardFreeDay;
  //红包余额
  public String redPacketBalance;
  //在原有月卡信息的基础上通知-用户有效期
  @Deprecated
  private int notifyCardDays;
  //免押金天数 在原有月卡信息的基础上增加一个通知-免押金天数
  @Deprecated
  private int freeDepositDay;
  //剩余多少天
  public int surplusFreeDepDay;
  @Deprecated
  private int freeDepositGiftMoney;
  private boolean freeExpireInScope;
  @Deprecated
  private boolean studentFreeDeposit;
  /**
   * Holds one of the TYPE_FREEDEPOSIT_ codes; the free-deposit checks only count it when
   * surplusFreeDepDay is also positive.
   */
  public int inFreeDeptType;
  @Deprecated
  private String olderFreeAge;
  @Deprecated
  private String olderFreeAward;
  @Deprecated
  private String olderFreeDays;
  @Deprecated
  private ArrayList<String> peakTimes;
  private int showFreeDeptCardType;//2:行卡 3:65元月卡
  private int zmxyFreeScore;
  private int zmxyScore;
  @Deprecated
  private int freePurchaseCardDay;//免费获得购卡免押天数
  @Deprecated
  private String freePurchaseCardFree;//获得购卡免押文案
  @Deprecated
  private String freshAwardCartText;
  @Deprecated
  private String freshPowerCouponText;


  /**
   * No initializer, so this list stays null when the JSON omits it, and the getter then returns
   * null.
   */
  private List<Integer> showFreeApplyCarType;

  /**
   * 留存优化，是否展示支付宝代缴月卡提醒
   */
  private boolean showPurCardRemind;


  /**
   * 是否展示购买月卡
   */
  @Deprecated
  private boolean showPurchaseCard;

  /**
   * 购买月卡
   */
  private ArrayList<RenewalInfo> freePurchaseCardPkgs;
  private String receiveCardText;
  /**
   * Stored as text, unlike the int day counts elsewhere in this class.
   */
  private String receiveCardDays;
  /**
   * 提车时需要展示文案
   */
  public String bikeOccupyWarn;
  /**
   * 占车超时弹窗子类型，1:取车 2:还车
   */
  public int bikeOccupyWarnType;

  //用户是否为订单法创建,isNewUserByOrder--true为新用户
  private boolean newUserByOrder;
  //免押金活动时（0元免押金购卡等）
  private boolean freeDepositActivity;
  //还车故障冻结（不是返回权限的那个冻结）
  public boolean freezeReturnFault;
  //是否已签约
  private boolean signCity;
  //免押选择类型
  private String depositChoice;
  //是否需要支付的押金
  private double needDeposit;
  //in_free_apply_car_type
  private List<Integer> inFreeApplyCarType;
  //用户权益判断标识
  private int privilegeToastType;

  //芝麻信用免押金
  public boolean isZMXYAvailable() {
    // Needs both type 4 and at least one remaining day. Example: type 4 with surplusFreeDepDay 0
    // gives false, and type 4 with 3 gives true.
    return inFreeDeptType == TYPE_FREEDEPOSIT_ZMXY && surplusFreeDepDay > 0;
  }

  //新手学车免押金
  public boolean isNewStudentFreeDeposit() {
    // Same rule as isZMXYAvailable, but for type 7: a code of 7 with zero or negative remaining
    // days gives false.
    return inFreeDeptType == TYPE_FREEDEPOSIT_STUDENT_NEW && surplusFreeDepDay > 0;
  }

  //0元免押金
  public boolean isWithoutPayFreeDeposit() {
    // Same rule for type 8; the type code alone is not enough without a positive
    // surplusFreeDepDay.
    return inFreeDeptType == TYPE_FREEDEPOSIT_0_YUAN && surplusFreeDepDay > 0;
  }

  /**
   * Only -3 and -4 count as frozen. FundsCommand treats -1 and -2 specially, so a frozen status
   * (-3 or -4) still clears its stored preference.
   */
  public boolean isAccountFreeze() {
    return accountStatus == -3
        || accountStatus == -4;
  }

  public String getDepositChoice() {
    return depositChoice;
  }

  public void setDepositChoice(String depositChoice) {
    this.depositChoice = depositChoice;
  }

  public double getNeedDeposit() {
    return needDeposit;
  }

  public void setNeedDeposit(double needDeposit) {
    this.needDeposit = needDeposit;
  }

  /**
   * Returns the field's own list, not a copy, so changes made by the caller show up in this
   * object.
   */
  public List<Integer> getInFreeApplyCarType() {
    return inFreeApplyCarType;
  }

  public void setInFreeApplyCarType(List<Integer> inFreeApplyCarType) {
    this.inFreeApplyCarType = inFreeApplyCarType;
  }

  public int getPrivilegeToastType() {
    return privilegeToastType;
  }

  public void setPrivilegeToastType(int privilegeToastType) {
    this.privilegeToastType = privilegeToastType;
  }

  public int getAccountStatus() {
    return accountStatus;
  }

  public int getCertStatus() {
    return certStatus;
  }

  /**
   * The server leaves this field out when there is no debt, so the primitive then stays 0.0. Zero
   * therefore means either no debt or not sent, and only negative values signal arrears.
   */
  public double getAccountBalance() {
    return accountBalance;
  }

  public double getDeposit() {
    return deposit;
  }

  public int getMonthCardRemainDays() {
    return monthCardRemainDays;
  }

  public boolean isAliPayAgreementOpen() {
    return aliPayAgreementOpen;
  }

  public boolean isCanGetMonthCard() {
    return canGetMonthCard;
  }

  public int getMonthCardFreeTime() {
    return monthCardFreeTime;
  }

  public String getCardTitle() {
    return cardTitle;
  }

  public String getCardUrl() {
    return cardUrl;
  }

  public String getDepositAwardCardText() {
    return depositAwardCardText;
  }

  public String getMotorcycleCouponsText() {
    return motorcycleCouponsText;
  }

  public int getDepositAwardFreeDay() {
    return depositAwardFreeDay;
  }

  public String getRedPacketBalance() {
    return redPacketBalance;
  }

  public int getNotifyCardDays() {
    return notifyCardDays;
  }

  public int getFreeDepositDay() {
    return freeDepositDay;
  }

  /**
   * Remaining days that gate all three free-deposit checks; 0 or below turns each of them off.
   */
  public int getSurplusFreeDepDay() {
    return surplusFreeDepDay;
  }

  public int getFreeDepositGiftMoney() {
    return freeDepositGiftMoney;
  }

  public boolean isFreeExpireInScope() {
    return freeExpireInScope;
  }

  public boolean isStudentFreeDeposit() {
    return studentFreeDeposit;
  }

  public int getInFreeDeptType() {
    return inFreeDeptType;
  }

  public String getOlderFreeAge() {
    return olderFreeAge;
  }

  public String getOlderFreeAward() {
    return olderFreeAward;
  }

  public String getOlderFreeDays() {
    return olderFreeDays;
  }

  public ArrayList<String> getPeakTimes() {
    return peakTimes;
  }

  public int getShowFreeDeptCardType() {
    return showFreeDeptCardType;
  }

  public int getZmxyFreeScore() {
    return zmxyFreeScore;
  }

  public int getZmxyScore() {
    return zmxyScore;
  }

  public int getFreePurchaseCardDay() {
    return freePurchaseCardDay;
  }

  public String getFreePurchaseCardFree() {
    return freePurchaseCardFree;
  }

  public String getFreshAwardCartText() {
    return freshAwardCartText;
  }

  public String getFreshPowerCouponText() {
    return freshPowerCouponText;
  }

  public List<Integer> getShowFreeApplyCarType() {
    return showFreeApplyCarType;
  }

  public boolean isShowPurchaseCard() {
    return showPurchaseCard;
  }

  public boolean isShowPurCardRemind() {
    return showPurCardRemind;
  }

  /**
   * Returns the stored list itself; it is null when the JSON had no such array.
   */
  public ArrayList<RenewalInfo> getFreePurchaseCardPkgs() {
    return freePurchaseCardPkgs;
  }

  public String getReceiveCardText() {
    return receiveCardText;
  }

  public String getReceiveCardDays() {
    return receiveCardDays;
  }

  public String getBikeOccupyWarn() {
    return bikeOccupyWarn;
  }

  public int getBikeOccupyWarnType() {
    return bikeOccupyWarnType;
  }

  public boolean isNewUserByOrder() {
    return newUserByOrder;
  }

  public boolean isFreeDepositActivity() {
    return freeDepositActivity;
  }

  public boolean isFreezeReturnFault() {
    return freezeReturnFault;
  }

  public boolean isSignCity() {
    return signCity;
  }
}
