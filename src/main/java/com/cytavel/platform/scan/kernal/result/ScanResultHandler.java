/*
 * Sends a scanned string or a checked manual code entry to whoever should act on it. A scan is
 * parsed locally first. If parsing yields nothing, the server is asked to resolve the code: an
 * available result is opened as a URL and the hosting activity is finished, otherwise the view is
 * reset so the user can keep scanning. A parsed code is routed through the ScanTask registered
 * under the scan id: to its own consumer when the task matches the code type, otherwise to a
 * ScanTypeHandler found for that type, otherwise back to the task's consumer with reset false.
 * Each routing choice is recorded as a tracking event.
 */
package com.cytavel.platform.scan.kernal.result;

import android.app.Activity;

import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.platform.scan.internal.api.ApiFactory;
import com.cytavel.platform.scan.internal.api.ScanApi;
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest;
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.bean.ScanCodeInfo;
import com.cytavel.platform.scan.kernal.handler.ScanTypeHandler;
import com.cytavel.platform.scan.kernal.parser.UrlCodeParser;
import com.cytavel.platform.scan.kernal.task.ScanRegistry;
import com.cytavel.platform.scan.kernal.task.ScanTask;
import com.cytavel.platform.scan.kernal.view.ScanLoadingView;
import com.cytavel.platform.scan.kernal.view.ScanPageView;
import com.cytavel.platform.service.account.LoginService;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.router.Router;
import com.cytavel.ui.widget.HMUIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 二维码解析
 */
public class ScanResultHandler {
    /**
     * 处理扫码出来的情景
     *
     * @param scanType 为0时按直扫处理
     */
    public static void handleScanResult(final int scanType, final String code,
                                        final ScanLoadingView loadingView, final String scanId) {
        // Only exceptions thrown synchronously while parsing or routing reach the catch below.
        // Exceptions raised later inside the network callback are outside this try.
        try {
            // 当前code
            ScanCodeInfo bean = UrlCodeParser.parseUrl(code);
            // This is reported before branching, so every scan, whether parsable or not, produces
            // a "scan.done" event with an empty bean when parsing failed.
            reportScanDone(code, bean);
            // 无法本地解析时请求服务端
            if (bean == null) {
                final GetResultRequest request = new GetResultRequest();
                request.setOriginalCode(code);
                if (loadingView != null) {
                    loadingView.showLoading();
                }
                // The response is observed on the Android main thread, so the callbacks below can
                // touch views directly.
                ApiFactory.INSTANCE.createService(ScanApi.class).fetchResult(request)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<ServerResult>() {
                    @Override
                    public void onApiSuccess(ServerResult result) {
                        handleResult(result);
                    }

                    // When available, this assumes the loading view's context is an Activity;
                    // without a loading view there is no context to route from, so it returns.
                    public void handleResult(ServerResult result) {
                        // The loading indicator is hidden before the null checks, so it is
                        // dismissed even when the result is null.
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                        if (result == null || loadingView == null) {
                            return;
                        }
                        if (result.getAvailable()) {
                            // 业务自行处理
                            UrlRouter.with(loadingView.getContext()).setUrl(result.getRealValue()).start();
                            // 直接处理结束
                            ((Activity) loadingView.getContext()).finish();
                        } else {
                            // An unavailable result only hides the tip and leaves the activity
                            // open for another scan.
                            resetScanView(code, loadingView);
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        // The toast reads "network error, please try again later"; the view is
                        // then told the scan failed.
                        if (loadingView != null) {
                            loadingView.hideLoading();
                            HMUIToast.toast(loadingView.getContext(), "网络异常，请稍后再试");
                            loadingView.onScanFailed();
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        if (loadingView != null) {
                            loadingView.hideLoading();
                            // The login service may be absent, in which case nothing beyond hiding
                            // the loading indicator happens.
                            LoginService ls = Router.getService(LoginService.class);
                            if (ls != null) {
                                ls.startLogout(loadingView.getContext());
                            }
                        }
                    }
                });
            } else {
                // 如果当前界面已经预设导航服务，则走导航服务
                ScanTask task = ScanRegistry.findScanTask(scanId);
                // When no task is registered for this scan id, the scan is only recorded as
                // "taskNull" and no consumer or handler is called.
                if (task != null) {
                    if (task.matchesCode(bean.getType()) && task.getCallback() != null) {
                        ResultConsumer resultService = task.getCallback();
                        reportTaskConsume(loadingView, bean, resultService == null ? "typeResultServiceNull"
                                : resultService.getClass().getSimpleName());
                        // A scanType of 0 becomes directScan true. This preferred path always
                        // passes reset true.
                        resultService.consumeScan(scanType == 0,
                                bean.getCode(), bean.getType(), loadingView, true);
                    } else {   // 没有预设服务，走业务分发
                        // This is the fallback when the task does not accept this code type or has
                        // no consumer of its own.
                        ScanTypeHandler typeHandler = ScanRegistry.findAutoScan(bean.getType());
                        if (typeHandler != null) {
                            reportTaskConsume(loadingView, bean, typeHandler.getClass().getSimpleName());
                            // The task's source, not the scan id, is passed as the handler's
                            // scanId. The handler therefore uses the consumer registered under
                            // that source through putHandler.
                            typeHandler.handleScan(scanType == 0, task.getSource(),
                                    bean.getCode(), bean.getType(), loadingView, true);
                        } else {
                            // Last resort: the task's own consumer is called with reset false even
                            // though it did not match the type. Without a consumer only the event
                            // is recorded.
                            reportTaskConsume(loadingView, bean, task.getCallback() == null ? "resultServiceNull"
                                    : task.getCallback().getClass().getSimpleName());
                            if (task.getCallback() != null) {
                                task.getCallback().consumeScan(scanType == 0,
                                        bean.getCode(), bean.getType(), loadingView, false);
                            }
                        }
                    }
                } else {
                    reportTaskConsume(loadingView, bean, "taskNull");
                }
            }
        } catch (Exception e) {
            // The exception message is prefixed with the class name so the tracked event shows
            // where it came from.
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanResultHandler:" + e.getMessage(), "scan_exception"));
            Logger2.error("Scan", e);
        }
    }

    /**
     * Each parameter tolerates null and is recorded as an empty string in that case.
     */
    private static void reportTaskConsume(final ScanLoadingView scanView, ScanCodeInfo bean, String handler) {
        UbtEvent ubtEvent = new UbtEvent("scan.taskConsume", "platform");
        ubtEvent.putParam("handler", handler);
        ubtEvent.putParam("scanView", scanView == null ? "" : scanView.getClass().getSimpleName());
        ubtEvent.putParam("scanBean", bean == null ? "" : bean.toString());
        UbtTracker.getInstance().track(ubtEvent);
    }

    private static void reportScanDone(String scanResult, ScanCodeInfo bean) {
        BaseUbtEvent ubtEvent = new UbtEvent("scan.done", "platform")
                .putParam("handler", "ScanResultHandler")
                .putParam("scanBean", bean == null ? "" : bean.toString())
                .putParam("scanResult", scanResult);
        UbtTracker.getInstance().track(ubtEvent);
    }

    /**
     * 扫码结果为无效，用户继续扫
     */
    private static void resetScanView(String code, ScanLoadingView loadingView) {
        if (loadingView != null) {
            loadingView.hideTip();
        }
    }

    /**
     * 处理手工结果
     */
    public static void handleManualResult(CheckBikeNo result,
                                          String bikeNo,
                                          ScanPageView pageView,
                                          String scanId) {
        // A null or rejected check is reported as "bikeNoNotStatus" and the page is told the scan
        // failed, without looking up any task.
        if (result == null || !result.isStatus()) {
            reportManualConsume(result, pageView, "bikeNoNotStatus");
            if (pageView != null) {
                pageView.onScanFailed();
            }
        } else {
            // Manual entries route on the server-supplied bike type, matched as a request code
            // rather than a scan type string.
            final int type = result.getBikeType();
            ScanTask task = ScanRegistry.findScanTask(scanId);
            // Unlike the scan path, a missing task here returns without recording an event.
            if (task != null) {
                // 界面已经预设
                if (task.matchesRequestCode(type) && task.getCallback() != null) {
                    ResultConsumer consumer = task.getCallback();
                    reportManualConsume(result, pageView, consumer == null ? "typeResultServiceNull"
                            : consumer.getClass().getSimpleName());
                    // Manual entries always pass directScan true, and isMissBike becomes the
                    // abnormal flag, which comes after the view in consumeManual's argument order.
                    consumer.consumeManual(true, bikeNo, type, pageView, result.isMissBike(), true);
                } else {  // 走常规路由
                    ScanTypeHandler typeHandler = ScanRegistry.findAutoScanByRequestCode(type);
                    if (typeHandler != null) {
                        reportManualConsume(result, pageView, typeHandler.getClass().getSimpleName());
                        // handleManual takes isAbnormal before the page view, the reverse of
                        // consumeManual's order, with the task's source used as the handler key.
                        typeHandler.handleManual(true, task.getSource(),
                                bikeNo, type, result.isMissBike(), pageView, true);
                    } else {
                        reportManualConsume(result, pageView, task.getCallback() == null ? "ResultServiceNull"
                                : task.getCallback().getClass().getSimpleName());
                        if (task.getCallback() != null) {
                            // As in the scan path, the unmatched task consumer is called with
                            // reset false.
                            task.getCallback().consumeManual(true, bikeNo, type, pageView, result.isMissBike(), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Type and missBike are recorded as strings, or as empty strings when the check result is
     * null.
     */
    private static void reportManualConsume(CheckBikeNo result, ScanPageView pageView, String handler) {
        UbtEvent ubtEvent = new UbtEvent("scan.manualConsume", "platform");
        ubtEvent.putParam("handler", handler);
        ubtEvent.putParam("scanView", pageView == null ? "" : pageView.getClass().getSimpleName());
        ubtEvent.putParam("type", result == null ? "" : String.valueOf(result.getBikeType()));
        ubtEvent.putParam("missBike", result == null ? "" : String.valueOf(result.isMissBike()));
        UbtTracker.getInstance().track(ubtEvent);
    }


}
