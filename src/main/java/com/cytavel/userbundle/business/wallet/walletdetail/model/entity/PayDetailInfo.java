/*
 * Holds one wallet transaction as read from JSON: its kind, payment method, amount, status,
 * display texts and last update time. Unknown JSON keys are skipped, so extra fields from the
 * server do not break parsing. The static constants give named codes for transaction kinds,
 * payment methods and statuses. The list adapter reads only the display texts, the amount and the
 * time.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayDetailInfo {

    //0：充押金 1：扣车费 2：押金退款 3：分享赠车费 4：押金赠车费 5：车费
    // 6：退订单费用,7:分享好友赠送车费,8:押金打折赠送车费,10:购买vip,20:购买骑行卡
    public static final int TYPE_DEPOSIT_PAY = 0;
    public static final int TYPE_BIKE_PAY = 1;
    public static final int TYPE_DEPOSIT_REFUND = 2;
    public static final int TYPE_SHARE_REWARD = 3;
    public static final int TYPE_DEPOSIT_REWARD = 4;
    public static final int TYPE_RIDE_PRICE = 5;
    public static final int TYPE_ORDER_REFUND = 6;
    public static final int TYPE_SHARE_FRIEND_REWARD = 7;
    public static final int TYPE_DEPOSIT_DISCOUNT = 8;
    public static final int TYPE_BUY_VIP = 10;
    /**
     * Codes 14 and 15 are not covered by the list in the comment above.
     */
    public static final int TYPE_PENALTY = 14;
    public static final int TYPE_PENALTY_DRAW_BACK = 15;
    public static final int TYPE_RIDE_CARD_BUY = 20;

    //1:微信 2:支付宝 3:余额支付
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_WALLET = 3;
    /**
     * Code 8 falls outside the list in the comment above, which covers only 1 to 3.
     */
    public static final int PAYTYPE_ALI_MINI_PROGRAM = 8;

    /**
     * Numeric payment method code; payTypeName carries the text that is actually shown.
     */
    private int payType;
    /**
     * Kept as text rather than a number and displayed without parsing, so its formatting comes
     * from the source.
     */
    private String money;
    private int status;

    private String payTypeName;
    private String typeName;
    private String extText;
    /**
     * Read by the adapter as epoch milliseconds for the row's time.
     */
    private long updateTime;

    /**
     * Numeric transaction kind code; typeName carries the text that is actually shown.
     */
    private int type;

    public static final int STATUS_REFUNDING = -1;
    public static final int STATUS_REFUNDSUCCESS = -2;
    public static final int STATUS_PAYED = 1;
    public static final int STATUS_NOPAY = 0;

    public int getPayType() {
        return payType;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getExtText() {
        return extText;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    /**
     * Public setters give Jackson a way to fill the private fields while parsing.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }
}
