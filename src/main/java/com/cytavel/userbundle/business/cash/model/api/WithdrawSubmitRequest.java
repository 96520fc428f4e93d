/*
 * Request for the "user.account.withdraw" API call, carrying a withdrawal amount and the Alipay
 * account, account id and holder name. Each setter returns this, so a request can be built in one
 * chain such as new WithdrawSubmitRequest().setAmount(amount).setAliPayName(name). The response
 * data is typed as a plain String through getDataClazz.
 */
package com.cytavel.userbundle.business.cash.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With Jackson, JSON properties that have no matching field are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawSubmitRequest extends UserMustLoginApiRequest<String> {
        private double amount;//提现金额

        private String aliPayAccount;//支付宝账号

        private String aliPayAccountId;//支付宝Id

        private String aliPayName;//支付宝姓名


        public WithdrawSubmitRequest() {
                // The operation name is handed to the base request, which holds it for the call.
                super("user.account.withdraw");
        }

        @Override
        public Class<String> getDataClazz() {
                // Tells the base request to read the response data as a String.
                return String.class;
        }


        public double getAmount() {
                return amount;
        }

        public WithdrawSubmitRequest setAmount(double amount) {
                this.amount = amount;
                return this;
        }

        public String getAliPayAccount() {
                return aliPayAccount;
        }

        public WithdrawSubmitRequest setAliPayAccount(String aliPayAccount) {
                this.aliPayAccount = aliPayAccount;
                return this;
        }

        public String getAliPayAccountId() {
                return aliPayAccountId;
        }

        public WithdrawSubmitRequest setAliPayAccountId(String aliPayAccountId) {
                this.aliPayAccountId = aliPayAccountId;
                return this;
        }

        public String getAliPayName() {
                return aliPayName;
        }

        public WithdrawSubmitRequest setAliPayName(String aliPayName) {
                this.aliPayName = aliPayName;
                return this;
        }
}
