/*
 * Drives signing, unsigning, retention, balance signing, pay-after-use and pre-authorization
 * freeze flows for one activity, and reports results to a single SignCallback. Callers set the
 * contract or order beans and the callback through the setters before calling the matching flow
 * method, because the flows read those fields when they run. Contract and balance flows are handed
 * to signer helpers. The two freeze flows post a FreezeRequest, handle the response on the main
 * thread, and then open SignHelperActivity with the returned parameters or poll the order. Freeze
 * server failures are also tracked through HBSignTrack.
 */
package com.cytavel.allpay.sign;

import android.app.Activity;
import android.text.TextUtils;

import com.cytavel.allpay.base.api.ServiceFactory2;
import com.cytavel.allpay.base.dialog.PayLoading;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.freeze.model.api.FreezeRequest;
import com.cytavel.allpay.freeze.model.api.FreezeResponse;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.balance.BalanceSigner;
import com.cytavel.allpay.sign.balance.ContractSigner;
import com.cytavel.allpay.sign.balance.SignDetainer;
import com.cytavel.allpay.sign.helper.ZhiMaOrderPoller;
import com.cytavel.allpay.sign.model.HBSignType;
import com.cytavel.allpay.sign.model.SignCommonError;
import com.cytavel.allpay.sign.model.WxPayScoreConfirmJLResultMessage;
import com.cytavel.allpay.sign.model.ZMFreezeError;
import com.cytavel.allpay.sign.model.ZMPayAfterUseError;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean;
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel;
import com.cytavel.allpay.sign.service.SignApiService;
import com.cytavel.allpay.sign.ubt.HBSignTrack;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.networking.http.core.callback.ApiObserver;


import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * 签约流程管理器
 * <pre>
 *   发起签约、解约、预授权冻结等流程，并回调结果
 * </pre>
 */
public class SignFlowController {

  public static int REQUEST_CODE_SIGN = 2305;
  public static int REQUEST_CODE_UNSIGN = 2302;
  public static int REQUEST_CODE_GRANT = 2306;
  /**
   * preAuthFreeze treats a failed freeze response with this code as success: it calls onSuccess
   * and tracks result code 1 instead of reporting a failure.
   */
  private static int ALREADY_SIGNED_CODE = 8001;
  private Activity activity;
  private SignContractBean signContract;
  private UnSignContractBean unSignContract;
  private CreateOrderOfZhiMaPayAfterUseBean payAfterUseOrder;
  /**
   * May stay null. Every direct call on it in this class is null-checked, so the flows still run
   * and only skip reporting.
   */
  private SignCallback callback;
  /**
   * Created on first show and reused, so the dismiss methods act on the same dialog instance that
   * was shown.
   */
  private PayLoading loading;

  public SignFlowController(Activity activity) {
    this.activity = activity;
  }

  public void setSignContract(SignContractBean signContract) {
    this.signContract = signContract;
  }

  public void setUnSignContract(UnSignContractBean unSignContract) {
    this.unSignContract = unSignContract;
  }

  public void setPayAfterUseOrder(CreateOrderOfZhiMaPayAfterUseBean payAfterUseOrder) {
    this.payAfterUseOrder = payAfterUseOrder;
  }

  public void setCallback(SignCallback callback) {
    this.callback = callback;
  }

  /**
   * 签约
   */
  public void signContract() {
    // Uses the activity, contract and callback as last set by the setters.
    ContractSigner signer = new ContractSigner();
    signer.sign(activity, signContract, callback);
  }

  /**
   * 解约
   */
  public void unSign() {
    ContractSigner signer = new ContractSigner();
    // Unlike signing, unsigning gets no activity, only the contract from setUnSignContract and the
    // callback.
    signer.unSign(unSignContract, callback);
  }

  public void signDetain(UnSignDetainBean contract) {
    SignDetainer signDetainer = new SignDetainer();
    signDetainer.detain(activity, contract, callback);
  }

  /**
   * 签约结算余额
   */
  public void signSettleBalance(SettleBalanceSignModel signModel) {
    BalanceSigner signer = new BalanceSigner();
    signer.requestSign(activity, signModel, callback);
  }

  /**
   * 芝麻先用后付
   */
  public void payAfterUse() {
    // A missing order fails at once with UNKNOWN_ERROR, before loading is shown and before any
    // request or tracking event is sent.
    CreateOrderOfZhiMaPayAfterUseBean orderBean = payAfterUseOrder;
    if (orderBean == null) {
      if (callback != null) {
        callback.onFail(ZMPayAfterUseError.UNKNOWN_ERROR.getErrorCode(),
            ZMPayAfterUseError.UNKNOWN_ERROR.getErrorMsg());
      }
      return;
    }
    String activityCode = orderBean.getOrderVoucherNo();
    showDefaultLoading();
    // 冻结请求：渠道 107，冻结模型 ZHIMA_PAYAFTERUSE
    FreezeRequest freezeRequest = new FreezeRequest();
    // The observers below read payAfterUseOrder again when the response arrives. A
    // setPayAfterUseOrder call in between therefore changes which order is handled and tracked.
    freezeRequest.setFreezeAmount(payAfterUseOrder.getOrderAmount());
    freezeRequest.setFreezeOrderVoucherNo(activityCode);
    freezeRequest.setFreezeModel("ZHIMA_PAYAFTERUSE");
    freezeRequest.setChannelCode("107");
    SignApiService apiService = ServiceFactory2.instance.createService(SignApiService.class);
    // The request runs on an IO thread, and the observer callbacks are delivered on the main
    // thread, where the dialog and the callback can touch the UI.
    apiService.freeze(freezeRequest)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(new ApiObserver<FreezeResponse>() {
          @Override
          public void onApiSuccess(FreezeResponse data) {
            super.onApiSuccess(data);
            // If the activity is destroyed or finishing, the result is dropped: there is no
            // hideLoading, no callback and no tracking event.
            if (activity.isDestroyed() || activity.isFinishing()) {
              return;
            }
            hideLoading();
            handlePayAfterUseResponse(payAfterUseOrder, data);
          }

          @Override
          public void onApiFailed(int code, String msg) {
            super.onApiFailed(code, msg);
            if (activity.isDestroyed() || activity.isFinishing()) {
              return;
            }
            hideLoading();
            // An empty server message is replaced by the default failure text. That text goes both
            // to the callback and to tracking with result code 0.
            String retMsg = TextUtils.isEmpty(msg) ? "签约失败" : msg;
            if (callback != null) {
              callback.onFail(code, retMsg);
            }
            HBSignTrack.SignResultTrackBean trackBean = new HBSignTrack.SignResultTrackBean();
            trackBean.setFailMsg(retMsg);
            trackBean.setResultCode(0);
            HBSignTrack.payAfterUseResult(payAfterUseOrder, trackBean);
          }

          @Override
          public void notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid();
            if (activity.isDestroyed() || activity.isFinishing()) {
              return;
            }
            hideLoading();
            // On an invalid login the server code is discarded, and the fixed NOT_LOGIN code and
            // message are reported instead.
            if (callback != null) {
              callback.onFail(ZMPayAfterUseError.NOT_LOGIN.getErrorCode(),
                  ZMPayAfterUseError.NOT_LOGIN.getErrorMsg());
            }
            HBSignTrack.SignResultTrackBean trackBean = new HBSignTrack.SignResultTrackBean();
            trackBean.setFailMsg(ZMPayAfterUseError.NOT_LOGIN.getErrorMsg());
            trackBean.setResultCode(0);
            HBSignTrack.payAfterUseResult(payAfterUseOrder, trackBean);
          }
        });

    // The call event is tracked right after subscribing, without waiting for the response.
    HBSignTrack.payAfterUseCall(payAfterUseOrder);
  }

  /**
   * 预授权冻结
   */
  public void preAuthFreeze(FreezeModel freezeModel) {
    // freezeModel must be non-null, because the loading dialog is shown before its first getter is
    // called.
    showDefaultLoading();

    String activityCode = freezeModel.getFreezeOrderVoucherNo();
    // Every request field comes from freezeModel, including channel, model, risk scheme, extra
    // amount and location codes. Pay-after-use instead sets a fixed model and channel.
    FreezeRequest freezeRequest = new FreezeRequest();
    freezeRequest.setFreezeOrderVoucherNo(activityCode);
    freezeRequest.setFreezeAmount(freezeModel.getFreezeAmount());
    freezeRequest.setChannelCode(freezeModel.getChannelCode());
    freezeRequest.setFreezeModel(freezeModel.getFreezeModel());
    freezeRequest.setRiskSchemeId(freezeModel.getRiskSchemeId());
    freezeRequest.setFreezeExtraAmount(freezeModel.getFreezeExtraAmount());
    freezeRequest.setCityCode(freezeModel.getCityCode());
    freezeRequest.setAdCode(freezeModel.getAdCode());
    SignApiService apiService = ServiceFactory2.instance.createService(SignApiService.class);
    apiService.freeze(freezeRequest)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(new ApiObserver<FreezeResponse>() {
          @Override
          public void onApiSuccess(FreezeResponse freezeResponse) {
            super.onApiSuccess(freezeResponse);
            if (activity.isDestroyed() || activity.isFinishing()) {
              return;
            }
            hideLoading();
            // On success the returned freeze parameters go to SignHelperActivity, with freezeModel
            // serialized to JSON as extra data. No result event is tracked here.
            launchSignHelper(HBSignType.PRE_AUTH_FREEZE.getType(), freezeResponse.getFreezeParams(),
                freezeModel);
          }

          @Override
          public void onApiFailed(int code, String msg) {
            super.onApiFailed(code, msg);
            if (activity.isDestroyed() || activity.isFinishing()) {
              return;
            }
            hideLoading();
            // Example: code 8001 gives onSuccess and result code 1. Code 500 with an empty message
            // gives onFail(500, default text) and result code 0.
            if (ALREADY_SIGNED_CODE == code) {
              if (callback != null) {
                callback.onSuccess();
              }
              HBSignTrack.SignResultTrackBean trackBean = new HBSignTrack.SignResultTrackBean();
              trackBean.setResultCode(1);
              HBSignTrack.authFreezeResult(freezeModel, trackBean);
            } else {
              String retMsg = TextUtils.isEmpty(msg) ? "签约失败" : msg;
              if (callback != null) {
                callback.onFail(code, retMsg);
              }
              HBSignTrack.SignResultTrackBean trackBean = new HBSignTrack.SignResultTrackBean();
              trackBean.setFailMsg(retMsg);
              trackBean.setResultCode(0);
              HBSignTrack.authFreezeResult(freezeModel, trackBean);
            }
          }

          @Override
          public void notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid();
            if (activity.isDestroyed() || activity.isFinishing()) {
              return;
            }
            hideLoading();
            if (callback != null) {
              callback.onFail(ZMFreezeError.NOT_LOGIN.getErrorCode(),
                  ZMFreezeError.NOT_LOGIN.getErrorMsg());
            }

            HBSignTrack.SignResultTrackBean trackBean = new HBSignTrack.SignResultTrackBean();
            trackBean.setFailMsg(ZMFreezeError.NOT_LOGIN.getErrorMsg());
            trackBean.setResultCode(0);
            HBSignTrack.authFreezeResult(freezeModel, trackBean);
          }
        });

        // As in payAfterUse, the call event is sent before the response arrives.
        HBSignTrack.authFreezeCall(freezeModel);
  }

  /**
   * 微信支付分确认签约
   */
  public void signWxPayScoreConfirmJL(WxPayScoreConfirmJLModel model) {
    // An unavailable model fails with OTHER_ERROR and the SIGN_FAIL message, without opening
    // anything.
    if (!model.isAvailable()) {
      if (callback != null) {
        callback.onFail(SignCommonError.OTHER_ERROR.getCode(),
            WxPayScoreConfirmJLResultMessage.SIGN_FAIL.getMessage());
      }
      return;
    }
    // Unlike the freeze flows, this goes straight to the helper with empty freeze parameters, with
    // no server request and no loading dialog.
    launchSignHelper(HBSignType.WX_PAY_SCORE_CONFIRM_JL.getType(), "", model);
    HBSignTrack.wxPayScoreConfirmJLCall(model);
  }

  /**
   * 处理先用后付的冻结结果
   */
  private void handlePayAfterUseResponse(CreateOrderOfZhiMaPayAfterUseBean orderBean,
      FreezeResponse data) {
    // Three checks run in order: extra is present, extra channelStatus is exactly "SUCCESS", then
    // freeze parameters are present. Failing either of the first two reports and tracks
    // UNKNOWN_ERROR.
    final String freezeParams = data.getFreezeParams();
    Map<String, Object> extra = data.getExtra();
    if (extra == null) {
      if (callback != null) {
        callback.onFail(ZMPayAfterUseError.UNKNOWN_ERROR.getErrorCode(),
            ZMPayAfterUseError.UNKNOWN_ERROR.getErrorMsg());
      }
      HBSignTrack.SignResultTrackBean trackBean = new HBSignTrack.SignResultTrackBean();
      trackBean.setFailMsg(ZMPayAfterUseError.UNKNOWN_ERROR.getErrorMsg());
      trackBean.setResultCode(0);
      HBSignTrack.payAfterUseResult(orderBean, trackBean);
      return;
    }
    String channelStatus = "";
    // A missing or non-string value leaves channelStatus empty, which fails the case-sensitive
    // "SUCCESS" test below. Lower-case "success" also fails.
    if (extra.get("channelStatus") instanceof String) {
      channelStatus = (String) extra.get("channelStatus");
    }
    if (!"SUCCESS".equals(channelStatus)) {
      if (callback != null) {
        callback.onFail(ZMPayAfterUseError.UNKNOWN_ERROR.getErrorCode(),
            ZMPayAfterUseError.UNKNOWN_ERROR.getErrorMsg());
      }
      HBSignTrack.SignResultTrackBean trackBean = new HBSignTrack.SignResultTrackBean();
      trackBean.setFailMsg(ZMPayAfterUseError.UNKNOWN_ERROR.getErrorMsg());
      trackBean.setResultCode(0);
      HBSignTrack.payAfterUseResult(orderBean, trackBean);
      return;
    }

    // With parameters, the helper does the signing. With none, the order is polled instead.
    // Neither outcome is tracked in this method.
    if (!TextUtils.isEmpty(freezeParams)) {
      launchSignHelper(HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.getType(), freezeParams, orderBean);
    } else {
      // 没有签约参数时轮询订单状态
      showLoading(activity.getString(com.hello.rover.R.string.sign_zhima_pay_after_use_order_querying));
      // The poller gets a weak activity reference, so it does not hold the screen in memory.
      // maxTryTimes is passed as its try limit.
      int maxTryTimes = 5;
      ZhiMaOrderPoller poller = new ZhiMaOrderPoller(
          new WeakReference<Activity>(activity), 0L, 1500L,
          maxTryTimes, HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.getType());
      poller.startPolling(orderBean, new Function0<Unit>() {
        @Override
        public Unit invoke() {
          // Both poller outcomes first close the horizontal dialog opened above with
          // dismissLoading, which is the matching pair for showLoading.
          dismissLoading();
          if (callback != null) {
            callback.onSuccess();
          }
          return null;
        }
      }, new Function2<Integer, String, Unit>() {
        @Override
        public Unit invoke(Integer code, String msg) {
          dismissLoading();
          if (callback != null) {
            callback.onFail(code, msg);
          }
          return null;
        }
      });
    }
  }

  /**
   * 打开签约中转页，非字符串的附加数据转为 json
   */
  private <V> void launchSignHelper(String signType, String freezeParams, V extraData) {
    // Strings pass through unchanged, and any other object becomes JSON. Null extra data and null
    // freeze parameters both become empty strings.
    String extraDataStr = "";
    if (extraData instanceof String) {
      extraDataStr = (String) extraData;
    } else {
      if (extraData != null) {
        extraDataStr = JsonUtils2.toJson(extraData);
      }
    }
    SignHelperActivity.Companion.start(activity,
        signType,
        freezeParams == null ? "" : freezeParams,
        extraDataStr,
        new SignHelperActivity.HelperCallback() {
          @Override
          public void onSuccess() {
            if (callback != null) {
              callback.onSuccess();
            }
          }

          @Override
          public void onFail(int code, String msg) {
            if (callback != null) {
              callback.onFail(code, msg);
            }
          }
        },
        null);
  }

  /**
   * Shows a horizontal dialog with a message, which dismissLoading closes. showDefaultLoading's
   * plain dialog is closed by hideLoading instead, so the pairs must match.
   */
  private void showLoading(String message) {
    try {
      // UI calls are skipped for a missing or closing activity. Any exception is printed and
      // swallowed, so a dialog error never stops the flow.
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      if (loading == null) {
        loading = new PayLoading(activity);
      }
      loading.showHorizontalLoading(message, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void dismissLoading() {
    try {
      // Like hideLoading, it skips dismissing once the activity is finishing or destroyed.
      if (activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      if (loading != null) {
        loading.dismissHorizontalLoading();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showDefaultLoading() {
    try {
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      if (loading == null) {
        loading = new PayLoading(activity);
      }
      loading.showLoading(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void hideLoading() {
    try {
      if (activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      if (loading != null) {
        loading.dismissLoading();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
