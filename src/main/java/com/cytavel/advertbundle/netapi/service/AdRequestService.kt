/*
 * Declares the advert module's HTTP endpoints as a Retrofit interface, to be turned into a proxy
 * by a create call such as those in AdvertNetClient. Every method posts its typed request object
 * as the body to the relative path ".", which resolves to the base URL of whichever Retrofit
 * instance made the proxy, so all methods here target that same URL. Methods returning Call are
 * run by the caller with execute or enqueue. Those returning Observable need an RxJava call
 * adapter on that instance and send nothing until subscribed. Responses come wrapped in
 * HiResponse, whose data type is often declared nullable.
 */
package com.cytavel.advertbundle.netapi.service

import com.cytavel.advertbundle.business.bikebottombanner.model.api.BottomAdvertRequest
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.BottomAdvertData
import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo
import com.cytavel.advertbundle.business.lifehouse.model.api.DuibaAutoLoginRequest
import com.cytavel.advertbundle.business.lifehouse.model.api.LifeHouseAutoLoginRequest
import com.cytavel.advertbundle.business.lifehouse.model.entity.DuibaLink
import com.cytavel.advertbundle.business.lifehouse.model.entity.LifeHouseAutoInfo
import com.cytavel.advertbundle.business.messagelist.model.api.MineMessageRequest
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessageList
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api.HomePageDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.api.HomePagePushRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.PushInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.api.HomeMessageRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePageBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api.BusOperationRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity.BusOperationBean
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.api.LbsRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.entity.LbsBean
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api.TopBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api.TransitCodeBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity.TransitCodeBean
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.api.PayBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.AdvertBean
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AdRequestService {

    /**
     * This is the only method here whose Call type argument is itself nullable, so both the
     * HiResponse wrapper and the AdvertBean inside it must be null-checked.
     */
    @POST(".")
    fun loadSplashAdvert(
        @Body splashAdvertRequest: SplashAdvertRequest
    ): Call<HiResponse<AdvertBean?>?>

    /**
     * The list inside the response is declared nullable, so a missing list has to be told apart
     * from an empty one.
     */
    @POST(".")
    fun loadBusOperation(
        @Body busOperationRequest: BusOperationRequest
    ): Call<HiResponse<ArrayList<BusOperationBean>?>>


    /**
     * Runs through a Call, and the HomePageBean data may be null even when the call succeeds.
     */
    @POST(".")
    fun loadHomeMsg(
        @Body homeMessageRequest: HomeMessageRequest
    ): Call<HiResponse<HomePageBean?>>

    /**
     * 获取主页顶部banner
     */
    @POST(".")
    fun loadMainTopBanner(
        @Body topBannerRequest: TopBannerRequest
    ): Call<HiResponse<TopBannerInfo?>>

    /**
     * 获取主页底部banner
     */
    @POST(".")
    fun loadMainBottomBanner(
        @Body bottomPosRequest: BottomPosRequest
    ): Call<HiResponse<BottomPosBean?>>


    /**
     * Works like loadMainBottomBanner but takes the older BottomAdvertRequest and returns an
     * Observable, so the request runs on subscription rather than through a Call.
     */
    @POST(".")
    fun loadOldMainBottomBanner(
        @Body bottomAdvertRequest: BottomAdvertRequest
    ): Observable<HiResponse<BottomAdvertData?>>

    /**
     * 获取主页换电池底部banner
     */
    @POST(".")
    fun loadChangeBatteryBottomBanner(
        @Body bottomPosRequest: BottomPosRequest
    ): Observable<HiResponse<Model?>>


    /**
     * 获取交通码banner
     */
    @POST(".")
    fun loadTransitCodeBanner(
        @Body transitCodeBannerRequest: TransitCodeBannerRequest
    ): Call<HiResponse<ArrayList<TransitCodeBean>>>


    /**
     * 获取开卡banner
     */
    @POST(".")
    @MustLogin
    fun loadCollectCard(
        @Body collectCardRequest: CollectCardRequest
    ): Observable<HiResponse<CollectCardInfo>>

    /**
     * The dialog list is declared nullable, so callers check for null before iterating.
     */
    @POST(".")
    fun loadHomePageDialog(
        @Body homePageDialogRequest: HomePageDialogRequest
    ): Call<HiResponse<ArrayList<DialogInfo>?>>

    /**
     * Tagged MustLogin alongside POST, and its DuibaLink data is declared nullable.
     */
    @POST(".")
    @MustLogin
    fun loadDuibaAutoLoginUrl(
        @Body duibaAutoLoginRequest: DuibaAutoLoginRequest
    ): Observable<HiResponse<DuibaLink?>>

    /**
     * Also tagged MustLogin, but unlike the Duiba call its LifeHouseAutoInfo data type is declared
     * non-null.
     */
    @POST(".")
    @MustLogin
    fun loadLifeHouseAutoLoginUrl(
        @Body lifeHouseAutoLoginRequest: LifeHouseAutoLoginRequest
    ): Observable<HiResponse<LifeHouseAutoInfo>>

    /**
     * Same shape as loadHomePageDialog: a Call whose list of push items may be null.
     */
    @POST(".")
    fun loadHomePagePush(
        @Body homePagePushRequest: HomePagePushRequest
    ): Call<HiResponse<ArrayList<PushInfo>?>>

    /**
     * Tagged MustLogin and returns an Observable, so the request runs on subscription; the message
     * list data may be null.
     */
    @POST(".")
    @MustLogin
    fun loadMineMessageList(
        @Body mineMessageRequest: MineMessageRequest
    ): Observable<HiResponse<MineMessageList?>>

    /**
     * The SharePro data is declared nullable, so a successful response can still carry no share
     * content.
     */
    @POST(".")
    @MustLogin
    fun loadShareInfo(
        @Body collectCardShareRequest: CollectCardShareRequest
    ): Observable<HiResponse<SharePro?>>

    /**
     * Runs through a Call, and the LbsBean data may be null.
     */
    @POST(".")
    fun loadMainLbs(
        @Body lbsRequest: LbsRequest
    ): Call<HiResponse<LbsBean?>>

    /**
     * One of two Call-based methods tagged MustLogin; the other is loadWalletPos.
     */
    @POST(".")
    @MustLogin
    fun loadPayBanner(
        @Body payBannerRequest: PayBannerRequest
    ): Call<HiResponse<PayBannerInfo?>>

    /**
     * Same shape as loadPayBanner, with its own request and data types.
     */
    @POST(".")
    @MustLogin
    fun loadWalletPos(
        @Body walletPosRequest: WalletPosRequest
    ): Call<HiResponse<WalletPosBean?>>

    /**
     * Generic action call: the caller supplies any BaseRequest2 and gets back an untyped Model, so
     * interpreting the data is left to the caller.
     */
    @POST(".")
    fun loadAdvertAction(
        @Body baseRequest2: BaseRequest2?
    ): Observable<HiResponse<Model?>>

    /**
     * Identical to loadAdvertAction except for the MustLogin tag, so callers pick between the two
     * by whether the tag should apply.
     */
    @POST(".")
    @MustLogin
    fun loadAdvertActionMustLogin(
        @Body baseRequest2: BaseRequest2?
    ): Observable<HiResponse<Model?>>

}
