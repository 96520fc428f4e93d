/*
 * Relay screen that either starts an Alipay signing flow or, when reopened by a scheme link,
 * reports the signing result. The static start methods set two mode flags and a shared listener,
 * then start this activity with the payload as an extra. initViews reads the flags to pick a
 * presenter and logs the open. It then checks the intent data against SignSchemeUrls: a matched
 * link fires the listener, clears it and finishes, and otherwise the extra goes to the presenter
 * for that mode.
 */
package com.cytavel.allpay.sign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.allpay.base.AllPayBaseActivity;
import com.cytavel.allpay.base.ubt.PayBaseUbt;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝签约/授权中转页，同时接收签约结果的 scheme 回跳
 */
public class SignAndGrantActivity
        extends AllPayBaseActivity
        implements SignView.SignViewHost {

  public interface SignResultListener {
    void onSuccess();

    void onFail(int code, String msg);
  }

  /**
   * These are static so the new activity instance can read them. Each start method overwrites
   * them, so only the latest request's mode and listener apply.
   */
  private static boolean isUriMode;
  private static boolean isStrMode;
  private static SignResultListener callback;
  private SignView presenter;

  /**
   * 以完整签约 url 打开支付宝
   */
  public static void startForUri(Context context, String url, SignResultListener listener) {
    isUriMode = true;
    isStrMode = false;
    callback = listener;
    Intent intent = new Intent(context, SignAndGrantActivity.class);
    intent.putExtra("signUri", url);
    context.startActivity(intent);

    Map<String, String> params = new HashMap<>();
    params.put("signUri", url);
    PayBaseUbt.trackPayFunc("H5", null, null, "AliSignWithUrl", params);
  }

  /**
   * 以签约参数打开支付宝
   */
  public static void startForData(Context context, String data, SignResultListener listener) {
    isUriMode = false;
    isStrMode = false;
    callback = listener;
    Intent intent = new Intent(context, SignAndGrantActivity.class);
    intent.putExtra("signData", data);
    context.startActivity(intent);

    Map<String, String> params = new HashMap<>();
    params.put("signData", data);
    PayBaseUbt.trackPayFunc("Native", null, null, "AliPayAndSignWithUrl", params);
  }

  public static void startForStr(Context context, String data, SignResultListener listener) {
    isUriMode = false;
    isStrMode = true;
    callback = listener;
    Intent intent = new Intent(context, SignAndGrantActivity.class);
    intent.putExtra("signStr", data);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void initViews() {
    super.initViews();
    if (isUriMode) {
      presenter = new AlipayUriSignPresenter(this, this);
    } else if (isStrMode) {
      presenter = new SignPresenter(this, this);
    } else {
      presenter = new AlipaySignDataPresenter(this, this);
    }
    setPresenter(presenter);

    // Tracking is wrapped so that a failure while logging never stops result handling; hasCallback
    // shows whether a listener is still registered.
    try {
      Uri uri = getIntent().getData();

      Map<String, String> params = new HashMap<>();
      if (uri != null) {
        params.put("url", uri.toString());
      }
      params.put("hasCallback", callback != null ? "true" : "false");

      PayBaseUbt.trackPayFunc("Native", null, null, "SignAndGrantActivity", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The scheme result is checked before anything is launched, so reopening through a callback
    // link never starts Alipay again. The listener is cleared after it fires, so a repeated link
    // finds none.
    boolean flag = handleSchemeResult();
    if (flag) {
      callback = null;
      finish();
      return;
    }

    if (isUriMode) {
      String extraData = getIntent().getStringExtra("signUri");
      presenter.openSignUri(extraData);
    } else if (isStrMode) {
      String extraData = getIntent().getStringExtra("signStr");
      presenter.openSignStr(extraData);
    } else {
      String extraData = getIntent().getStringExtra("signData");
      presenter.openSignData(extraData);
    }
  }

  private boolean handleSchemeResult() {
    Uri uri = getIntent().getData();
    if (uri != null) {
      String path = MessageFormat.format("{0}://{1}{2}", uri.getScheme(), uri.getHost(), uri.getPath());
      if (SignSchemeUrls.webSignUrl().equalsIgnoreCase(path)) {
        String statusStr = uri.getQueryParameter("status");
        String codeStr = uri.getQueryParameter("code");
        // Web signing succeeds only when status is NORMAL and code is 10000, ignoring case. A
        // missing or different value reports -1001.
        if ("NORMAL".equalsIgnoreCase(statusStr) && "10000".equalsIgnoreCase(codeStr)) {
          if (callback != null) {
            callback.onSuccess();
          }
        } else {
          if (callback != null) {
            callback.onFail(-1001, "支付并签约失败");
          }
        }
        return true;
      } else if (SignSchemeUrls.successUrl().equalsIgnoreCase(path) || SignSchemeUrls.signUrl().equalsIgnoreCase(path)) {
        if (callback != null) {
          callback.onSuccess();
        }
        return true;
      } else if (SignSchemeUrls.failUrl().equalsIgnoreCase(path)) {
        if (callback != null) {
          callback.onFail(-1001, "");
        }
        return true;
      }
    }
    // No data or an unknown path returns false, so initViews goes on to launch Alipay.
    return false;
  }

  @Override
  public void onResult(String result) {
  }

  @Override
  public SignResultListener getCallback() {
    return callback;
  }
}
