/*
 * Gives host code one entry point into three flows: loading an operational position, showing an
 * operations dialog, and sending network actions. The position and dialog methods only turn their
 * arguments (context, type enum, UBT page, optional extras, priority or tag) into a builder, then
 * pass the callback to load, show or showAlternate. The network methods first check the request's
 * action against ActionWhitelist. They then pick the platform or marketing service and the
 * must-login or plain endpoint, and deliver the response to the ApiCallback on the Android main
 * thread. No state is kept between calls.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle

import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.config.ActionWhitelist
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.OperationDialogLauncher
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.OperationalPos
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.networking.http.core.callback.ApiCallback

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 运营业务唯一用户交互入口.
 */
object AdvertLauncher {

    /**
     * 加载运营位，不带参数.
     * @param context 上下文，可传fragment的getActivity
     * @param posTypeEnum 运营位类型，key为唯一标识
     * @param callBack    运营位回调事件，从业务内传入，回调在ui线程，支持以下回调方法:
     *                    onLoadFailed解析异常
     *                    onLoadSuccess解析成功
     */
    @JvmStatic
    fun showOperationalPos(context: Context, posTypeEnum: OperationalPosTypeEnum,
                           callBack: OperationCallback, priority: Int = -1) {
        // Delegates with null extras so both position overloads share one builder path, and
        // priority is forwarded unchanged (-1 when the caller omits it).
        showOperationalPosWithBundle(context, posTypeEnum, null, callBack, priority)
    }

    /**
     * 加载运营位，带参数.
     * @param context 上下文，可传fragment的getActivity
     * @param posTypeEnum 运营位类型，key为唯一标识
     * @param extras      业务数据
     * @param callBack    运营位回调事件，从业务内传入，回调在ui线程，支持以下回调方法:
     *                    onLoadFailed解析异常
     *                    onLoadSuccess解析成功
     * @param priority    优先级，默认使用接口返回值
     */
    @JvmStatic
    fun showOperationalPosWithBundle(context: Context, posTypeEnum: OperationalPosTypeEnum, extras: Bundle? = null,
                           callBack: OperationCallback, priority: Int = -1) {
        // Priority goes into the Builder constructor, and extras, which may be null, are attached
        // before build; load starts the work and reports only through callBack.
        OperationalPos.Builder(context, priority, posTypeEnum).withExtras(extras).build().load(callBack)
    }

    /**
     * 加载运营弹窗，不带参数.
     * @param context 上下文，可传fragment的getActivity
     * @param dialogTypeEnum 弹窗类型，key为唯一标识
     * @param ubtPage UBT页面变量
     * @param callBack    运营弹窗回调事件，从业务内传入，回调在ui线程，支持以下回调方法:
     *                    onLoadFailed解析异常
     *                    onLoadSuccess解析成功
     * @param priority    优先级，默认使用接口返回值
     */
    @JvmStatic
    fun showAdvertDialog(context : Context, dialogTypeEnum : AdvertDialogTypeEnum, ubtPage: UbtPage,
                         callBack: OperationDialogCallback, priority : Int = -1) {
        // Same chain as showAdvertDialogWithBundle except that withExtras is never called on the
        // builder.
        OperationDialogLauncher
                .AdvertDialogBuilder(context, dialogTypeEnum)
                .withUbtPage(ubtPage)
                .withPriority(priority)
                .build()
                .show(callBack=callBack)
    }

    /**
     * 加载运营弹窗，带参数.
     * @param context 上下文，可传fragment的getActivity
     * @param dialogTypeEnum 弹窗类型，key为唯一标识
     * @param ubtPage UBT页面变量
     * @param extras 业务传参数，拓展自定义参数参数
     * @param callBack    运营弹窗回调事件，从业务内传入，回调在ui线程，支持以下回调方法:
     *                    onLoadFailed解析异常
     *                    onLoadSuccess解析成功
     * @param priority    优先级，默认使用接口返回值
     */
    @JvmStatic
    fun showAdvertDialogWithBundle(context : Context, dialogTypeEnum : AdvertDialogTypeEnum, ubtPage: UbtPage, extras: Bundle? = null, callBack: OperationDialogCallback, priority : Int = -1) {
        OperationDialogLauncher
                .AdvertDialogBuilder(context, dialogTypeEnum)
                .withUbtPage(ubtPage)
                .withExtras(extras)
                .withPriority(priority)
                .build()
                .show(callBack = callBack)
    }

    /**
     * 加载运营弹窗，不带参数
     * @param context 上下文，可传fragment的getActivity
     * @param dialogTypeEnum 弹窗类型，key为唯一标识
     * @param ubtPage UBT页面变量
     * @param callBack    运营弹窗回调事件，从业务内传入，回调在ui线程，支持以下回调方法:
     *                    onLoadFailed解析异常
     *                    onLoadSuccess解析成功
     * @param department    标识
     */
    @JvmStatic
    fun showAdvertDialogWithDepartment(context : Context, dialogTypeEnum : AdvertDialogTypeEnum, ubtPage: UbtPage,
                         callBack: OperationDialogCallback,department :String) {
        // Passes null extras, so the only added input compared with showAdvertDialog is the
        // department string, which the next method sets as the builder tag.
        showAdvertDialogWithBundleAndDepartment(context,dialogTypeEnum,ubtPage,null,callBack,department)
    }

    /**
     * 加载运营弹窗，带参数
     * @param context 上下文，可传fragment的getActivity
     * @param dialogTypeEnum 弹窗类型，key为唯一标识
     * @param ubtPage UBT页面变量
     * @param callBack    运营弹窗回调事件，从业务内传入，回调在ui线程，支持以下回调方法:
     *                    onLoadFailed解析异常
     *                    onLoadSuccess解析成功
     * @param department    标识
     * @param extras 拓展自定义参数
     */
    @JvmStatic
    fun showAdvertDialogWithBundleAndDepartment(context : Context, dialogTypeEnum : AdvertDialogTypeEnum, ubtPage: UbtPage,
                                      extras: Bundle? = null,callBack: OperationDialogCallback,department :String) {
        // Unlike the other dialog methods, this chain never calls withPriority, so no priority
        // argument reaches the builder; department is supplied through withTag instead.
        OperationDialogLauncher
                .AdvertDialogBuilder(context, dialogTypeEnum)
                .withUbtPage(ubtPage)
                .withExtras(extras)
                .withTag(department)
                .build()
                .show(callBack=callBack)
    }

    /**
     *
     * 加载底部Banner，需要业务拿到数据后处理
     * @param posType 运营位的类型
     * @param callBack 请求回调
     */
    @JvmStatic
    fun loadBottomBanner(posType : Int = -1 , callBack: ApiCallback<Model>) {
        // Returns the raw Model to the caller instead of rendering anything, and posType is sent
        // as-is in BottomPosRequest, so the default -1 goes to the server unchanged; observeOn
        // moves delivery to the main thread so callBack may touch views.
        AdvertNetClient
                .getPlatformService(AdRequestService::class.java)
                .loadChangeBatteryBottomBanner(BottomPosRequest(posType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack)
    }

    /**
     * 执行某个动作 平台服务action
     */
    @JvmStatic
    fun enqueueAction(request: BaseRequest2,mustLogin:Boolean? = false , callBack: ApiCallback<Model>){
        // Every enqueue method here shares this gate: nothing is sent unless the action is
        // whitelisted.
        val whiteList = ActionWhitelist
        val action = request.action
        // A null action becomes "" through orEmpty before the check. On rejection, onApiFailed(-1,
        // message) runs synchronously on the calling thread and the method returns without a
        // request.
        if(!whiteList.isAllowed(action.orEmpty())){
            callBack.onApiFailed(-1,"action 未添加到白名单！")
            return
        }
        // Only an explicit true selects the must-login endpoint; false and null both take the
        // plain loadAdvertAction branch, e.g. mustLogin = null goes to the else branch.
        if(mustLogin == true){
            AdvertNetClient
                    .getPlatformService(AdRequestService::class.java)
                    .loadAdvertActionMustLogin(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        }else{
            AdvertNetClient
                    .getPlatformService(AdRequestService::class.java)
                    .loadAdvertAction(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        }
    }

    /**
     * Builds exactly like showAdvertDialogWithBundle but finishes with showAlternate instead of
     * show, so the two methods differ only in which display call the built launcher receives.
     */
    @JvmStatic
    fun loadAdvertDialog(context : Context, dialogTypeEnum : AdvertDialogTypeEnum, ubtPage: UbtPage, extras: Bundle? = null,callBack: OperationDialogCallback,priority : Int = -1) {
        OperationDialogLauncher
                .AdvertDialogBuilder(context, dialogTypeEnum)
                .withUbtPage(ubtPage)
                .withExtras(extras)
                .withPriority(priority)
                .build()
                .showAlternate(callBack=callBack)
    }

    /**
     * Same whitelist gate and login branching as enqueueAction, but both endpoints are reached
     * through getMarketingService rather than getPlatformService.
     */
    @JvmStatic
    fun enqueueMarketingAction(request: BaseRequest2, mustLogin: Boolean?=false,  callBack: ApiCallback<Model>){
        val whiteList = ActionWhitelist
        val action = request.action
        if (!whiteList.isAllowed(action.orEmpty())) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        if (mustLogin == true) {
            AdvertNetClient
                    .getMarketingService(AdRequestService::class.java)
                    .loadAdvertActionMustLogin(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        } else {
            AdvertNetClient
                    .getMarketingService(AdRequestService::class.java)
                    .loadAdvertAction(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        }
    }
}
