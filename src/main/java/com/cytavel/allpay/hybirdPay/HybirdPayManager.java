/*
 * Starts a native payment from an order JSON string: it parses the order, reports payment info to
 * the backend, and on success picks the WeChat or Alipay channel and launches it through the pay
 * handler factory. Callers must set orderInfo and an optional PayCallback before startPay, and the
 * Activity given to the constructor is reused for the launch. Success and failure from both the
 * backend call and the channel reach the PayCallback, but parse errors and missing order data end
 * silently.
 */
package com.cytavel.allpay.hybirdPay;

import android.app.Activity;
import android.os.Bundle;

import com.cytavel.allpay.agentpay.PayHandlerFactory;
import com.cytavel.allpay.agentpay.base.BasePay;
import com.cytavel.allpay.agentpay.callback.ChannelResultCallback;
import com.cytavel.allpay.hybirdPay.model.api.OYOPaymentInfoRequest;
import com.cytavel.allpay.hybirdPay.model.entity.HybirdOrderBean;
import com.cytavel.allpay.hybirdPay.model.entity.PayOderInfoModel;
import com.cytavel.allpay.network.ApiServiceCreator;
import com.cytavel.allpay.network.PaymentApi;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum;
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.networking.http.core.callback.ApiObserver;

public class HybirdPayManager {

  /**
   * Compared with the order's payType string; only this value selects WeChat, any other value goes
   * to Alipay.
   */
  private final String wechatPayType = "002";
  private final String aliPayType = "001";

  private Activity activity;
  private PayCallback payCallback = null;
  private String orderInfo = "";

  public HybirdPayManager(Activity activity){
    this.activity = activity;
  }

  public PayCallback getPayCallback() {
    return payCallback;
  }

  public void setPayCallback(PayCallback payCallback) {
    this.payCallback = payCallback;
  }

  public String getOrderInfo() {
    return orderInfo;
  }

  public void setOrderInfo(String orderInfo) {
    this.orderInfo = orderInfo;
  }

  public void startPay() {
    try {
      // Malformed JSON throws into the catch below, so the caller gets no callback.
      final HybirdOrderBean orderBean = JsonUtils2.fromJson(orderInfo, HybirdOrderBean.class);
      // A null bean or missing pay order info returns without notifying payCallback.
      if (orderBean == null) {
        return;
      }
      PayOderInfoModel payOrderInfo = orderBean.getPayOrderInfo();
      if (payOrderInfo == null) {
        return;
      }
      String transactionSn = payOrderInfo.getTransactionSn();
      final OYOPaymentInfoRequest oyoPaymentInfoRequest = new OYOPaymentInfoRequest();
      oyoPaymentInfoRequest.setBusinessType("PAY");
      oyoPaymentInfoRequest.setPayType(orderBean.getPayType());
      oyoPaymentInfoRequest.setThirdCode(orderBean.getPaySource());
      oyoPaymentInfoRequest.setMoney(orderBean.getPayNumbers());
      oyoPaymentInfoRequest.setTradeNo(transactionSn);

      // Request runs on the IO scheduler and callbacks arrive on the main thread, so the channel
      // launch happens on the UI thread.
      ApiServiceCreator.INSTANCE.createService(PaymentApi.class)
              .queryOyoPaymentInfo(oyoPaymentInfoRequest)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new ApiObserver<Object>() {
                @Override
                public void onApiSuccess(Object data) {
                  super.onApiSuccess(data);
                  // The response body is ignored; the locally parsed order bean drives the launch.
                  handleOrderResult(orderBean);
                }

                @Override
                public void onApiFailed(int code, String msg) {
                  super.onApiFailed(code, msg);
                  if (payCallback != null) {
                    payCallback.onFail(code, msg);
                  }
                }

                @Override
                public void notLoginOrTokenInvalid() {
                  super.notLoginOrTokenInvalid();
                  if (payCallback != null) {
                    // Login failure is reported with the fixed code -1002.
                    payCallback.onFail(-1002, "用户未登录");
                  }
                }
              });
      // Tracking fires right after subscribing, before the backend responds and whatever the
      // outcome.
      StandardCashierTrack.trackPayFunc("Native", null, null,
              "HBHybirdPayManagerStartPay", null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void handleOrderResult(HybirdOrderBean hybirdOrderBean) {
    if (hybirdOrderBean == null) {
      return;
    }
    // For "002" the WeChat data object is reserialized to JSON; otherwise the Alipay data string
    // is passed on unchanged.
    if (wechatPayType.equals(hybirdOrderBean.getPayType())) {
      try {
        String wxOrderInfo = JsonUtils2.toJson(hybirdOrderBean.getPayWXData());
        launchNativePay(activity, 1, wxOrderInfo, payCallback);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      launchNativePay(activity, 2, hybirdOrderBean.getPayAliData(), payCallback);
    }
  }

  /**
   * 按支付方式选择渠道并拉起对应的支付。
   */
  public static void launchNativePay(final Activity context, int payType, final String payData, final PayCallback payCallback) {

    // Alipay is the default, so any code other than 1 or 205 launches Alipay.
    String payTypeStr = PayTypeEnum.ALI_PAY.getChannelCode();
    if (payType == 1) {
      payTypeStr = PayTypeEnum.WECHAT_PAY.getChannelCode();
    } else if (payType == 205) {
      payTypeStr = PayTypeEnum.WECHAT_MINI_PROGRAM.getChannelCode();
    }
    BasePay pay = PayHandlerFactory.createPayHandler(context, payTypeStr);
    // No handler for the channel ends the call without notifying payCallback.
    if (pay == null) {
      return;
    }
    Bundle bundle = new Bundle();
    // Mini-program payments get the raw string under "preOrderInfo"; other channels get it wrapped
    // as credential params inside a serializable ComponentData under the same key.
    if (payType == 205) {
      bundle.putString("preOrderInfo", payData);
    } else {
      ComponentData componentData = new ComponentData();
      CredentialData credentialData = new CredentialData();
      credentialData.setParams(payData);
      componentData.setCredential(credentialData);
      bundle.putSerializable("preOrderInfo", componentData);
    }
    pay.setSavedBundle(bundle);
    // The listener is set before start2 so results from the channel are not missed; success data
    // is dropped and only onSuccess is signalled.
    pay.listener = new ChannelResultCallback() {
      @Override
      public void onSuccess(String data) {
        if (payCallback != null) {
          payCallback.onSuccess();
        }
      }

      @Override
      public void onFail(int errorCode, String errorTxt) {
        if (payCallback != null) {
          payCallback.onFail(errorCode, errorTxt);
        }
      }
    };
    pay.start2();
  }

}
