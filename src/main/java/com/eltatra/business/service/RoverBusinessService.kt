/*
 * Connects the app's map, search, track and account screens to the backend. Most public methods
 * launch a coroutine on a private scope, build a request object, await a MineService call, and
 * pass the response with a small callback wrapper to handleResult. handleResult clears the session
 * on a token error and then runs the wrapper on the main thread. The class registers itself as a
 * LoginService observer, and many requests read currentUser's xinYuanData guid as the user's map
 * id. Province lookup uses provinceGroups together with an adCode captured by AMap reverse
 * geocoding, so a match needs a geocode result to have arrived first.
 */
package com.eltatra.business.service

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.hello.rover.R
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.eltatra.business.map.model.LabelItem
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.repo.MineServiceRepository
import com.eltatra.business.repo.model.MineService
import com.eltatra.business.repo.model.api.ASAReportRequest
import com.eltatra.business.repo.model.api.DestroyUserAccountRequest
import com.eltatra.business.repo.model.api.DingContentItem
import com.eltatra.business.repo.model.api.DingPoint
import com.eltatra.business.repo.model.api.FileUploadRequest
import com.eltatra.business.repo.model.api.GetUserInfoRequest
import com.eltatra.business.repo.model.api.HotPoiListRequest
import com.eltatra.business.repo.model.api.MasterHomeSearch
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.repo.model.api.PointQaListRequest
import com.eltatra.business.repo.model.api.QueryByObjectIdRequest
import com.eltatra.business.repo.model.api.QueryNavbarRequest
import com.eltatra.business.repo.model.api.RecruitmentRequest
import com.eltatra.business.repo.model.api.ReportStatisticInfoRequest
import com.eltatra.business.repo.model.api.RoverAppVersionRequest
import com.eltatra.business.repo.model.api.RoverCancelDingRequest
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.business.repo.model.api.RoverCurCityCodeRequest
import com.eltatra.business.repo.model.api.RoverMapAiQuestRequest
import com.eltatra.business.repo.model.api.RoverMapOptionPageRequest
import com.eltatra.business.repo.model.api.RoverMapPoiListRequest
import com.eltatra.business.repo.model.api.RoverMapSearchRequest
import com.eltatra.business.repo.model.api.RoverPointDetailRequest
import com.eltatra.business.repo.model.api.RoverPointSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import com.eltatra.business.repo.model.api.RoverSearchRequest
import com.eltatra.business.repo.model.api.RoverShareQueryRequest
import com.eltatra.business.repo.model.api.RoverTopicRelationQueryPageRequest
import com.eltatra.business.repo.model.api.RoverTrackDetailRequest
import com.eltatra.business.repo.model.api.RoverXinYuanDataRequest
import com.eltatra.business.repo.model.api.TrackHomeSearch
import com.eltatra.business.repo.model.api.UserCityResRequest
import com.eltatra.business.repo.model.api.UserFeedbackRequest
import com.eltatra.business.repo.model.api.UserInfoUpdateRequest
import com.eltatra.business.repo.model.api.UserMapContentListRequest
import com.eltatra.business.repo.model.api.UserMapPageSearch
import com.eltatra.business.repo.model.api.UserMapTrackListRequest
import com.eltatra.business.repo.model.api.UserSubjectMapDetailRequest
import com.eltatra.business.repo.model.api.UserTrackListRequest
import com.eltatra.business.repo.model.entity.AppVersionResult
import com.eltatra.business.repo.model.entity.CityCodeData
import com.eltatra.business.repo.model.entity.CityConfigResult
import com.eltatra.business.repo.model.entity.MapContentResultData
import com.eltatra.business.repo.model.entity.MapStyleItem
import com.eltatra.business.repo.model.entity.PointQaResult
import com.eltatra.business.repo.model.entity.RecruitmentData
import com.eltatra.business.repo.model.entity.RoverCreateShareLinkResult
import com.eltatra.business.repo.model.entity.RoverDingResult
import com.eltatra.business.repo.model.entity.RoverNavItem
import com.eltatra.business.repo.model.entity.RoverXinYuanData
import com.eltatra.business.repo.model.entity.TrackItemData
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.repo.model.entity.mapsearch.MapAIQuestEntity
import com.eltatra.business.repo.model.entity.mapsearch.MapSearchResult
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.repo.model.entity.track.RoverTrackResult
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.search.model.PoiKeywordsResult
import com.eltatra.business.search.model.RoverPointSearchResult
import com.eltatra.business.search.model.RoverSearchResult
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.RoverCoroutineScope
import com.eltatra.support.scope.cache.FileCacheManager
import com.eltatra.support.scope.cache.GlobalCache
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves the RoverMainService contract and receives login events. Its state (currentUser,
 * provinceGroups, cachedProvince, adCode, logoutCallback) is shared by the coroutines it launches
 * and by the AMap geocoder listener callbacks.
 */
class RoverBusinessService : RoverMainService(), LoginService.LoginObserver {

    /**
     * Hosts every coroutine that the network methods launch. handleResult also uses it to switch
     * to Dispatchers.Main before a callback wrapper runs.
     */
    private val scope = RoverCoroutineScope()

    /**
     * Supplies all backend calls in this class. Each call's result is passed to awaitHiResponse,
     * so each method reads a HiResponse with isSuccess, isTokenError and data.
     */
    internal val mineService: MineService = MineServiceRepository.getMineService()

    /**
     * Is nullable because it comes from the Router lookup. Every use goes through a safe call, so
     * when no service is registered, isLoggedIn returns false and logout and observer registration
     * do nothing.
     */
    private val accountService = Router.getService(LoginService::class.java)

    /**
     * Is read by several requests for its xinYuanData guid. It is set to null on a token error, on
     * login success before the refetch, and on logout.
     */
    var currentUser: RoverUserInfo? = null

    /**
     * Is filled only by loadProvinces, which keeps at most the first two parsed groups. The
     * province queries below read this field directly.
     */
    internal var provinceGroups = arrayListOf<ProvinceGroup>()

    /**
     * Holds the first province matched by findProvince. Once set, findProvince returns it at once
     * on every later call; nothing in this class resets it.
     */
    private var cachedProvince: ProvinceItem? = null

    /**
     * Stays empty until an AMap reverse-geocode callback stores a region adcode. A non-empty value
     * makes reverseGeocode return early and lets findProvince match on its first two characters.
     */
    private var adCode: String = ""

    /**
     * Is stored by initMapSdk and consumed once by onLogout, which calls it and then clears it.
     */
    private var logoutCallback: ((Boolean) -> Unit)? = null

    /**
     * Maps a segment index from 0 to 5 to a polyline icon. Track queries look it up with index %
     * 6.
     */
    var lineIconRes = HashMap<Int, Int>()
    /**
     * Holds the hex colours paired with lineIconRes by index. Entries 0 and 5 hold the same
     * colour.
     */
    var lineColors = HashMap<Int, String>()

    init {
        // Registers before the tables are filled, so that login, logout and cancel events from the
        // account service reach this instance.
        accountService?.registerObserver(this)

        lineIconRes[0] = R.drawable.rover_map_line_1
        lineIconRes[1] = R.drawable.rover_map_line_2
        lineIconRes[2] = R.drawable.rover_map_line_3
        lineIconRes[3] = R.drawable.rover_map_line_4
        lineIconRes[4] = R.drawable.rover_map_line_5
        lineIconRes[5] = R.drawable.rover_map_line_6

        lineColors[0] = "#0098FF"
        lineColors[1] = "#007A61"
        lineColors[2] = "#4E61CC"
        lineColors[3] = "#FF89CF"
        lineColors[4] = "#FFC800"
        lineColors[5] = "#0098FF"
    }

    override fun isLoggedIn(): Boolean {
        return accountService?.isLogin() == true
    }

    /**
     * Sends only the nickname and picture from info. The callback receives a Boolean through
     * SimpleResultLambda once handleResult has posted it to the main thread.
     */
    override fun updateUserInfo(info: RoverUserInfo, callback: (Boolean) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.userInfoUpdate(UserInfoUpdateRequest().apply {
                nickName = info.nickName
                userPic = info.userPic
            }))
            handleResult(response,SimpleResultLambda(response, callback))
        }
    }

    override fun getUserInfo2(): RoverUserInfo? {
        return currentUser
    }

    /**
     * Sends the Base64 content as the request's file field. FileUploadUrlLambda hands a nullable
     * String to the callback.
     */
    override fun uploadFile(base64: String, callback: (String?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.uploadFile(FileUploadRequest().apply {
                file = base64
            }))
            handleResult(response,FileUploadUrlLambda(response, callback))
        }
    }

    /**
     * The placeholder user's nickname is the "log in now" label. It is given to the callback
     * wrappers to use when no real profile is available.
     */
    override fun fetchUserInfo(callback: (RoverUserInfo?) -> Unit) {
        val tempUser = RoverUserInfo()
        tempUser.nickName = "立即登录"
        // When logged out, no request is sent, and handleResult gets null so no token check runs.
        if (isLoggedIn()) {
            scope.launch {
                val response = awaitHiResponse(mineService.getUserInfo(GetUserInfoRequest()))
                // The second request runs only after the profile request succeeds. A failed
                // profile request skips it, and handleResult still receives the first response.
                if (response.isSuccess) {
                    //获取新元地图id
                    val xinYuanResponse = awaitHiResponse(mineService.queryXinYuanData(RoverXinYuanDataRequest()))
                    if (xinYuanResponse.isSuccess) {
                        (response.data as RoverUserInfo).xinYuanData = xinYuanResponse.data
                        // Caches the new map guid under "rover-mapid", or an empty string when the
                        // guid is absent. This happens only when both requests succeed.
                        GlobalCache.INSTANCE.putValue("rover-mapid", response.data?.xinYuanData?.guid ?: "")
                    }
                }
                handleResult(response,LoginResultLambda(response, this@RoverBusinessService, callback, tempUser))
            }
        } else {
            handleResult(null,UserInfoCallbackLambda(callback, tempUser))
        }
    }

    /**
     * On success, copies the map data onto currentUser only when currentUser already exists.
     * Otherwise the data reaches only the callback.
     */
    override fun fetchXinYuanData(callback: (RoverXinYuanData?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryXinYuanData(RoverXinYuanDataRequest()))
            if (response.isSuccess) {
                currentUser?.xinYuanData = response.data
            }
            handleResult(response,XinYuanDataLambda(response, callback))
        }
    }

    /**
     * Overwrites the caller's request in place. mapId becomes the current user's map guid, which
     * is null without a loaded user, and the creator filter becomes a one-element list holding the
     * stored user id.
     */
    override fun queryTopicRelationPage(request: RoverTopicRelationQueryPageRequest, callback: (Boolean, PoiKeywordsResult?) -> Unit) {
        scope.launch {
            val mapId = currentUser?.xinYuanData?.guid
            val userId = AccountManager.getInstance().getUserDao().getUserId()
            request.mapId = mapId
            request.topicCreateUserIds = arrayListOf(userId)
            val response = awaitHiResponse(mineService.topicRelationQueryPage(request))
            handleResult(response,PoiKeywordsNotifier3(response, callback))
        }
    }

    override fun fetchTrackItems(callback: (List<TrackItemData?>?) -> Unit) {
        scope.launch {
            // Passes an empty list to TrackListLambda together with the response, and the wrapper
            // fills it for the callback.
            val result = arrayListOf<TrackItemData>()
            val response = awaitHiResponse(mineService.userTrackList(UserTrackListRequest()))
            handleResult(response,TrackListLambda(response, callback, result))
        }
    }

    override fun submitFeedback(content: String, callback: (Boolean) -> Unit) {
        scope.launch {
            // Falls back to code "021" and the Shanghai name when location has no city. The same
            // pair fills both the city and the publish-city fields.
            var cityCode = LocationManager.getInstance().cityCode2
            var cityName = LocationManager.getInstance().city
            if (cityCode.isNullOrEmpty()) {
                cityCode = "021"
            }
            if (cityName.isNullOrEmpty()) {
                cityName = "上海"
            }
            val response = awaitHiResponse(mineService.userFeedback(UserFeedbackRequest().apply {
                this.context = content
                this.cityCode = cityCode
                this.cityName = cityName
                this.publishCityName = cityName
                this.publishCityCode = cityCode
            }))
            handleResult(response,BooleanResultLambda(response, callback))
        }
    }

    /**
     * Sends a DestroyUserAccountRequest with no fields. The callback gets the response's success
     * flag through IsSuccessCallback.
     */
    override fun refreshSession(callback: (Boolean) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.userAccountDestroy(DestroyUserAccountRequest()))
            handleResult(response,IsSuccessCallback(response, callback))
        }
    }

    /**
     * Makes no SDK call. It stores the callback and starts a logout, and the callback fires with
     * true only when onLogout runs later.
     */
    override fun initMapSdk(context: Context, callback: (Boolean) -> Unit) {
        logoutCallback = callback
        accountService?.startLogout(context)
    }

    /**
     * Routes by channel. "my" uses loadMapDetailById, and any other value uses
     * fetchMapDetailByGuid. Both wrappers receive the channel so the three-argument callback can
     * be filled.
     */
    override fun loadMapDetail(mapId: String, channel: String, callback: (Boolean, String?, MapDetailData?) -> Unit) {
        if (channel == "my") {
            loadMapDetailById(mapId, ChannelMapDetailRelay(callback, channel))
        } else {
            fetchMapDetailByGuid(mapId, ChannelMapDetailForwarder(callback, channel))
        }
    }

    /**
     * Sets userMapId and userId only when currentUser is present. A logged-out caller therefore
     * queries the map with neither field.
     */
    override fun loadMapDetailById(mapId: String, callback: (Boolean, MapDetailData?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.querySubjectMapDetail(UserSubjectMapDetailRequest().apply {
                this.mapId = mapId
                currentUser?.let {
                    userMapId = it.xinYuanData?.guid
                    userId = AccountManager.getInstance().getUserDao().getUserId()
                }

            }))
            handleResult(response,MapDetailCallback(response, callback))
        }
    }

    /**
     * Sets userId from the user store whether or not it is empty. userMapId is set only when
     * currentUser exists.
     */
    override fun fetchMapContent(mapId: String, callback: (Boolean, MapContentResultData?) -> Unit) {
        scope.launch {
            val request = UserMapContentListRequest()
            request.mapId = mapId

            request.userId = AccountManager.getInstance().getUserDao().getUserId()
            currentUser?.let {
                request.userMapId = it.xinYuanData?.guid
            }
            val response = awaitHiResponse(mineService.queryMapContentList(request))
            handleResult(response,MapContentCallback(response, callback))
        }
    }

    /**
     * Requests one page of the map's POI list, with pageNum and pageSize passed through unchanged.
     */
    override fun loadMapContent(mapId: String, pageNum: Int, pageSize: Int, callback: (Boolean, MapContentResultData?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryMapPoiList(RoverMapPoiListRequest().apply {
                this.mapId = mapId
                this.pageNum = pageNum
                this.pageSize = pageSize
            }))
            handleResult(response,MapContentRefreshCallback(response, callback))
        }
    }

    /**
     * Sends the given code as lbsCode and returns the matching city data through CityCodeCallback.
     */
    override fun queryCityCode(code: String, callback: (Boolean, CityCodeData?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryFrontCityByCode(RoverCurCityCodeRequest().apply {
                this.lbsCode = code
            }))
            handleResult(response,CityCodeCallback(response, callback))
        }
    }

    /**
     * Forwards the caller's report request unchanged. The callback's Any? value comes from
     * ObjectResultNotifier.
     */
    override fun reportAsa(asaReportRequest: ASAReportRequest, callback: (Boolean, Any?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.subDataReporter(asaReportRequest))
            handleResult(response,ObjectResultNotifier(response, callback))
        }
    }

    /**
     * Sends the caller's guid query unchanged and returns the label list through LabelsNotifier.
     */
    override fun queryLabelsByGuids(request: RoverQueryOptionByGuids, callback: (Boolean, List<LabelItem>?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryOptionByGuids(request))
            handleResult(response,LabelsNotifier(response, callback))
        }
    }

    /**
     * Sends the caller's share request unchanged and returns the created link result through
     * CreateShareLinkLambda.
     */
    override fun createShareLink2(request: RoverCreateShareLinkRequest, callback: (Boolean, RoverCreateShareLinkResult?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.createShareLink(request))
            handleResult(response,CreateShareLinkLambda(response, callback))
        }
    }

    /**
     * Looks up stored share content by guid. The callback gets it back typed as a share-link
     * request object.
     */
    override fun queryShareLink(guid: String, callback: (Boolean, RoverCreateShareLinkRequest?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryShareContent(RoverShareQueryRequest().apply {
                this.guid = guid
            }))
            handleResult(response,ShareLinkNotifier(response, callback))
        }
    }

    /**
     * Queries the recruitment entry for one ad placement code and returns it through
     * RecruitmentCallback.
     */
    override fun queryRecruitment(adPlaceCode: String, callback: (Boolean, RecruitmentData?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryRecruitment(RecruitmentRequest().apply {
                this.adPlaceCode = adPlaceCode
            }))
            handleResult(response,RecruitmentCallback(response, callback))
        }
    }


    /**
     * Differs from loadMapDetailById: userId is set whenever the stored id passes
     * StringUtils2.hasText, even with no currentUser, and userMapId is assigned even when it is
     * null.
     */
    override fun fetchMapDetailByGuid(mapId: String, callback: (Boolean, MapDetailData?) -> Unit) {
        scope.launch {
            val request = UserSubjectMapDetailRequest()
            request.mapId = mapId
            // 1. 用户信息
            val userId = AccountManager.getInstance().getUserDao().getUserId()
            if (StringUtils2.hasText(userId)) {
                request.userId = userId
            }
            val userMapId = currentUser?.xinYuanData?.guid
            request.userMapId = userMapId
            val response = awaitHiResponse(mineService.querySubjectMapDetail(request))
            handleResult(response,MapDetailNotifier(response, callback))
        }
    }

    override fun queryOperationPoint(guid: String, mapId: String?, callback: (Boolean, OperationPoint?) -> Unit) {
        scope.launch {
            // Attaches userId only when the stored id passes StringUtils2.hasText. mapId may be
            // null and is sent as given.
            var response = awaitHiResponse(mineService.queryPointDetail(RoverPointDetailRequest().apply {
                this.guid = guid
                this.mapId = mapId
                val userId = AccountManager.getInstance().getUserDao().getUserId()
                if (StringUtils2.hasText(userId)) {
                    this.userId = userId
                }
            }))
            // The Q&A list is a second, dependent request that runs only after the detail request
            // succeeds.
            if (response.isSuccess) {
                val data = response.data
                val roiQARequest = PointQaListRequest()
                // Keys the Q&A request on the point's originGuid and falls back to the requested
                // guid when that is empty. For example, originGuid "" and guid "p1" query "p1".
                roiQARequest.guid = data?.originGuid
                if (roiQARequest.guid.isNullOrEmpty()) {
                    // 1. 获取guid
                    roiQARequest.guid = guid
                }
                val roiQaResponse = awaitHiResponse(mineService.queryPointQaDetail(roiQARequest))
                // A failed Q&A request leaves operationPointQaList untouched. The callback still
                // gets the detail response, because only that response goes to handleResult.
                if (roiQaResponse.isSuccess) {
                    data?.operationPointQaList = roiQaResponse.data?.list
                }
            }
            handleResult(response,OperationPointNotifier(response, callback))
        }
    }

    /**
     * Clears the stored login and user records, stops the networking helper and drops currentUser.
     * handleResult calls this on a token error.
     */
    private fun clearUserSession() {
        AccountManager.getInstance().getUserDao().clearLoginInfo()
        AccountManager.getInstance().getUserDao().clearUserInfo()
        CKNetworkingHelper.stop(RoverConfigManager.getInstance().getContext())
        currentUser = null
    }

    /**
     * Despite its name, this fetches the city resource config and returns its fileUrl. The
     * callback is invoked directly from the coroutine without handleResult, so no token check runs
     * and no switch to the main thread happens here.
     */
    override fun fetchUserId(callback: (Boolean, String?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryCityResUrl(UserCityResRequest()))
            if (response.isSuccess) {
                callback.invoke(true, (response.data as CityConfigResult).fileUrl)
            } else {
                callback.invoke(false, null)
            }
        }
    }

    /**
     * Resets provinceGroups and parses the file as UTF-8 JSON. Only when at least two groups parse
     * are the first two kept. Three parsed groups keep indices 0 and 1, one group leaves the list
     * empty, and unreadable bytes also leave it empty.
     */
    internal fun loadProvinces(file: File) {
        provinceGroups.clear()
        RoverConfigManager.getInstance().readFileBytes(file)?.let {
            val provinceSet = JSON.parseArray(String(it, Charsets.UTF_8), ProvinceGroup::class.java)
            if (provinceSet.size >= 2) {
                provinceGroups.addAll(provinceSet.subList(0, 2))
            }
        }
    }

    /**
     * Delegates to fetchUserId with a VersionCheckCallback built from this service and the
     * caller's callback.
     */
    override fun loadProvinceGroups(callback: (Boolean, List<ProvinceGroup>?) -> Unit) {
        scope.launch {
            fetchUserId(VersionCheckCallback(this@RoverBusinessService, callback))
        }
    }

    @Throws(AMapException::class)
    override fun reverseGeocode(lat: Double, lon: Double) {
        if (StringUtils2.hasText(adCode)) {
            return
        } else {
            val geocoderSearch = GeocodeSearch(RoverConfigManager.getInstance().getContext())
            geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(result: RegeocodeResult, rCode: Int) {
                    // The adcode is kept only for a success code with a non-null address. Any
                    // other result is ignored silently.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result.getRegeocodeAddress() != null) {
                            adCode = result.getRegeocodeAddress().getAdCode();
                            Log.d("rover1", "当前区域adcode: ${adCode}")

                        }
                    }
                }
                override fun onGeocodeSearched(result: GeocodeResult, rCode: Int) {

                }
            })
            // Queries within 200 metres of the point using AMap coordinates, and the listener
            // above receives the result.
            val query = RegeocodeQuery(LatLonPoint(lat, lon), 200f, GeocodeSearch.AMAP)
            geocoderSearch.getFromLocationAsyn(query);
        }

    }

    /**
     * Always starts a new geocode, unlike reverseGeocode. On success it overwrites adCode before
     * passing the address to the callback.
     */
    override fun reverseGeocodeAsync(lat: Double, lon: Double, callback: (RegeocodeAddress?) -> Unit) {
        val geocoderSearch = GeocodeSearch(RoverConfigManager.getInstance().getContext())
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result.getRegeocodeAddress() != null) {
                        adCode = result.getRegeocodeAddress().getAdCode()
                        callback?.invoke(result.getRegeocodeAddress())
                        return
                    }
                }
                // Any non-success code or null address reaches this line, so the callback gets
                // null once.
                callback?.invoke(null)
            }

            override fun onGeocodeSearched(result: GeocodeResult, rCode: Int) {

            }
        })
        val query = RegeocodeQuery(LatLonPoint(lat, lon), 200f, GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(query)
    }

    /**
     * Returns cachedProvince when one is set. Otherwise it walks every group, bunch and child, and
     * returns the first child whose first bindJson code starts with the first two characters of
     * adCode. For example, an adCode of "310115" matches a child whose codes begin "31...".
     * Without an adcode, with no match or on any exception, it returns null without caching.
     */
    private fun findProvince(list: List<ProvinceGroup>?): ProvinceItem? {
        try {
            cachedProvince?.let {
                return it
            }
            if (StringUtils2.hasText(adCode)) {
                val maxLevel = adCode.substring(0, 2)
                list?.let {
                    it.forEach { provinceGroup ->
                        provinceGroup.data.forEach {
                            it.children.forEach { inner ->
                                inner?.bindJson?.let { codes ->
                                    if (codes.size > 0) {
                                        val firstCode = codes.first()
                                        if (firstCode.startsWith(maxLevel)) {
                                            cachedProvince = inner
                                            return inner
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * The callback reports the found province on success with non-null groups; otherwise it
     * reports false with no province.
     */
    override fun locateProvince(callback: (Boolean, ProvinceItem?) -> Unit) {
        loadProvinceGroups { success, groups ->
            if (success && groups != null) {
                // findProvince can still return null, so a successful load may report true with no
                // province.
                val province = findProvince(groups)
                callback?.invoke(true, province)
            } else {
                callback?.invoke(false, null)
            }
        }
    }

    /**
     * Picks the province in this order: a non-empty JSON value cached under "rover-default-city",
     * then the located province, then the first child of the first bunch of the first group.
     */
    override fun loadProvinceScope(callback: (Boolean, ProvinceItem?, List<ProvinceGroup>?) -> Unit) {
        locateProvince { success, province ->
            var currentProvince = province
            try {
                // 如果有缓存值 则覆盖
                val cachedValue = GlobalCache.INSTANCE.getValue("rover-default-city", "")
                if (StringUtils2.hasText(cachedValue)) {
                    // Overrides the located province whenever the cached string has text. A parse
                    // failure is swallowed and keeps the located value.
                    currentProvince = JSON.parseObject(cachedValue, ProvinceItem::class.java)
                }
            } catch (ex: Exception) {
            }
            if (currentProvince == null) {
                // 如果没有缓存值 则给第一个区域
                try {
                    // Throws and is swallowed when any level is empty, which leaves the province
                    // null.
                    currentProvince = provinceGroups?.first()?.data?.first()?.children?.first()
                } catch (ex: Exception) {
                }
            }
            // Reports true with the provinceGroups field even when locating failed.
            callback?.invoke(true, currentProvince, provinceGroups)
        }
    }

    /**
     * Reads the provinceGroups field rather than the groups argument, and keeps the first item for
     * each name that contains key. For example, two items both named "X" yield one entry. The
     * result order follows the HashMap, not the list. If an exception occurs, the callback is not
     * called.
     */
    override fun queryProvinceList(key: String, callback: (Boolean, List<ProvinceItem>) -> Unit) {
        loadProvinceGroups { success, groups ->
            val resultList = arrayListOf<ProvinceItem>()
            try {
                val map = hashMapOf<String, ProvinceItem>()
                provinceGroups
                        .forEach {
                            it.data.forEach { bunch ->
                                bunch.children.forEach { inner ->
                                    if (inner.name.contains(key) && !map.containsKey(inner.name)) {
                                        map[inner.name] = inner
                                    }
                                }
                            }
                        }
                map.forEach {
                    resultList.add(it.value)
                }
                callback?.invoke(true, resultList)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Returns the first child whose guid equals the argument, or null when none matches. Like
     * queryProvinceList, it scans the provinceGroups field and skips the callback on an exception.
     */
    override fun queryProvinceByCode(guid: String, callback: (Boolean, ProvinceItem?) -> Unit) {
        loadProvinceGroups { success, groups ->
            val resultList = arrayListOf<ProvinceItem>()
            try {
                provinceGroups
                        .forEach {
                            it.data.forEach { bunch ->
                                bunch.children.forEach { inner ->
                                    if (inner.guid == guid) {
                                        resultList.add(inner)
                                    }
                                }
                            }
                        }
                callback?.invoke(true, resultList.firstOrNull())
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Requests the map option page filtered by the front city guid and returns the list through
     * MapQueryResultNotifier.
     */
    override fun queryUserMaps(cityGuid: String, callback: (Boolean, List<UserMapItemData?>?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryMapOptionPage(RoverMapOptionPageRequest().apply {
                frontCityGuid = cityGuid
            }))
            handleResult(response,MapQueryResultNotifier(response, callback))
        }
    }

    override fun checkAppVersion(callback: (Boolean, AppVersionResult?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryAppVersion(RoverAppVersionRequest()))
            handleResult(response,AppVersionCallback(response, callback))
        }
    }

    /**
     * Sends the nav bar type and city code and returns the items through NavItemsNotifier.
     */
    override fun queryNavItems(type: Int, cityCode: String, callback: (Boolean, List<RoverNavItem>?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryNavBarData(QueryNavbarRequest().apply {
                navbarType = type
                this.cityCode = cityCode
            }))
            handleResult(response,NavItemsNotifier(response, callback))
        }
    }

    override fun queryOperationPoints(cityCode: String, callback: (Boolean, List<OperationPoint>?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryHotPoiListData(HotPoiListRequest().apply {
                this.cityCode = cityCode
            }))
            handleResult(response,OperationPointsCallback(response, callback))
        }
    }

    /**
     * Adds fixed searchKeyWordType and useStatus values to the caller's keyword and city guid.
     */
    override fun searchPoiKeywordsByCity(keyWords: String, cityGuid: String?, callback: (Boolean, List<PoiKeywordsData?>?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.searchKeyWords(PoiKeyWordsSearchRequest().apply {
                this.searchKeyWord = keyWords
                this.frontCityGuid = cityGuid
                this.searchKeyWordType = 5
                this.useStatus = 1
            }))
            handleResult(response,PoiKeywordsCallback(response, callback))
        }
    }

    /**
     * Builds a paged keyword search with fixed scene, object-type, visit-type, option and sub-type
     * filters, ordered by updateTime. A label filter is added only when labelId passes
     * StringUtils2.hasText.
     */
    override fun searchPoiByKeywordPage(labelId: String, mapId: String, pageNum: Int, pageSize: Int, callback: (Boolean, PoiKeywordsResult?) -> Unit) {
        scope.launch {
            val request = PoiKeyWordsSearchRequest()
            if (StringUtils2.hasText(labelId)) {
                request.labelIds = arrayListOf(labelId!!)
            }
            request.pageNum = pageNum
            request.useStatus = 1
            request.pageSize = pageSize
            request.mapId = mapId
            request.sceneType = 1002
            request.objectTypes = arrayListOf(6)
            request.visitTypes = arrayListOf(1)
            request.options = arrayListOf(1, 1004, 1006, 1007)
            request.orderBy = "updateTime"
            request.objectSubTypes = arrayListOf(1, 2)
            val response = awaitHiResponse(mineService.searchKeyWords(request))
            handleResult(response,PoiKeywordsResultLambda(response, callback))
        }
    }

    /**
     * Runs a PoiKeywordSearchTask inside the scope by invoking it with the request, this service
     * and the callback.
     */
    override fun searchPoiKeywords(request: PoiKeyWordsSearchRequest, callback: (Boolean, PoiKeywordsResult?) -> Unit) {
        scope.launch { PoiKeywordSearchTask(request, this@RoverBusinessService, callback)() }
    }

    /**
     * Runs a PoiKeywordSearchTask2 in the same way as searchPoiKeywords.
     */
    override fun suggestPoiKeywords(request: PoiKeyWordsSearchRequest, callback: (Boolean, PoiKeywordsResult?) -> Unit) {
        scope.launch { PoiKeywordSearchTask2(request, this@RoverBusinessService, callback)() }
    }

    /**
     * Sends one combined request with three sub-searches that share the same city guid. Only the
     * master-home part carries the keyword.
     */
    override fun searchRover(keyWords: String, cityGuid: String, callback: (Boolean, RoverSearchResult?) -> Unit) {
        scope.launch {
            val request = RoverSearchRequest()
            // 1. 地图查询
            request.userMapPageSearch = UserMapPageSearch().apply {
                this.frontCityGuid = cityGuid
            }
            // 2. 想要查询
            request.masterHomeSearch = MasterHomeSearch().apply {
                this.searchKeyWord = keyWords
                this.frontCityGuid = cityGuid
            }
            // 3. 轨迹查询
            request.trackHomeSearch = TrackHomeSearch().apply {
                this.frontCityGuid = cityGuid
            }
            val response = awaitHiResponse(mineService.realSearch(request))
            handleResult(response,SearchResultNotifier(response, callback))
        }
    }

    /**
     * Adds the current user's map guid, which is null without a loaded user, to the keyword,
     * adcode and city guid.
     */
    override fun searchPointsNearby(keyWords: String, adcode: String?, cityGuid: String?, callback: (Boolean, RoverPointSearchResult?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.homePointSearch(RoverPointSearchRequest().apply {
                this.searchKeyWord = keyWords
                this.adcode = adcode
                this.frontCityGuid = cityGuid
                this.mapId = currentUser?.xinYuanData?.guid
            }))
            handleResult(response,PointSearchCallback(response, callback))
        }
    }

    override fun searchMap(request: RoverMapSearchRequest, callback: (Boolean, MapSearchResult?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.mapSearch(request))
            // Before the callback, fills each user map's missing lat or lon from its showLat or
            // showLon. Values that are already present are kept.
            val mapSearchResult = response.data
            mapSearchResult?.userMapList?.forEach { item ->
                if (item.lat == null) {
                    item.lat = item.showLat
                }
                if (item.lon == null) {
                    item.lon = item.showLon
                }
            }
            handleResult(response,MapSearchCallback(response, callback))
        }
    }

    override fun askMapAi(request: RoverMapAiQuestRequest, callback: (Boolean, MapAIQuestEntity?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.aiQuest(request))
            handleResult(response,AIQuestResultLambda(response, callback))
        }
    }

    /**
     * Delegates to dingRequest inside a coroutine on the scope.
     */
    override fun pointDing(data: PointItem, callback: (Boolean, RoverDingResult?) -> Unit) {
        scope.launch { dingRequest(data, callback) }
    }

    /**
     * Wraps the point, this service and the callback in a CancelDingCoroutine and runs its
     * cancelDing inside the scope.
     */
    override fun deletePoint(data: PointItem, callback: (Boolean, Any?) -> Unit) {
        scope.launch { CancelDingCoroutine(data, this@RoverBusinessService, callback).cancelDing() }
    }

    /**
     * Builds one roverCancelDing request that lists every given point under the stored user id and
     * the current map guid.
     */
    override fun uploadPoints(data: List<PointItem>, callback: (Boolean, Any?) -> Unit) {
        scope.launch {
            val request = RoverCancelDingRequest()
            request.userId = AccountManager.getInstance().getUserDao().getUserId()
            request.mapId = currentUser?.xinYuanData?.guid
            data.forEach { item ->
                val requestItem = DingContentItem()
                val ding = DingPoint()
                item.autoDetectDataType()?.let {
                    requestItem.objectType = it
                    ding.objectType = it
                }
                // Picks the first id that passes StringUtils2.hasText, in the order contentId,
                // originGuid, guid, relId. For example, an empty contentId with originGuid "a"
                // gives "a".
                if (StringUtils2.hasText(item.contentId)) {
                    requestItem.objectId = item.contentId
                } else if (StringUtils2.hasText(item.originGuid)) {
                    requestItem.objectId = item.originGuid
                } else if (StringUtils2.hasText(item.guid)) {
                    requestItem.objectId = item.guid
                } else {
                    requestItem.objectId = item.relId
                }
                requestItem.name = item.name
                ding.objectId = item.guid
                ding.name = item.name
                ding.address = item.name
                ding.lat = item.lat
                ding.lon = item.lon
                // A viewType of 1 or 2 replaces the type from autoDetectDataType with 11 or 7.
                // Other view types keep the detected value.
                if (item.viewType == 1) {
                    requestItem.objectType = 11
                } else if (item.viewType == 2) {
                    requestItem.objectType = 7
                }
                requestItem.objectType
                request.objects.add(requestItem)
            }
            val response = awaitHiResponse(mineService.roverCancelDing(request))
            handleResult(response,ObjectResultNotifier2(response, callback))
        }
    }

    /**
     * Fetches styles by treating the map id as object type 11 and returns them keyed by name
     * through MapStyleCallback.
     */
    override fun loadMapStyles(mapId: String, callback: (Boolean, HashMap<String, MapStyleItem>?) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.queryByObjectId(QueryByObjectIdRequest().apply {
                objectId = mapId
                objectType = 11
            }))
            handleResult(response,MapStyleCallback(response, callback))
        }
    }

    override fun queryTrackResult(mapId: String, callback: (Boolean, Boolean, RoverTrackResult?) -> Unit) {
        scope.launch {
            // A BooleanRef is passed to TrackResultNotifier. It becomes true only when the caller
            // is logged in and the user-specific action is requested.
            val isMine = Ref.BooleanRef()
            val request = UserMapTrackListRequest()
            request.mapId = mapId
            if (isLoggedIn()) {
                val userId = AccountManager.getInstance().getUserDao().getUserId()
                if (StringUtils2.hasText(userId)) {
                    request.userId = userId
                }
                request.action = "user.map.track.list"
                isMine.element = true
            }
            val response = awaitHiResponse(mineService.queryMapTrackList(request))
            val trackResult = response.data
            val trackList = trackResult?.data
            if (trackResult != null && trackList != null) {
                trackList.forEach { item ->
                    item.trackSegmentList?.let { segmentList ->
                        segmentList.forEach { segment ->
                            if (segment.polyline.isNullOrEmpty() && StringUtils2.hasText(segment.polylineUrl)) {
                                segment.polyline = FileCacheManager.getInstance().loadText(segment.polylineUrl!!)
                            }
                            segment.makeRoverPosList()
                        }
                        // Assigns styles cyclically per track. For example, segment index 7 gives
                        // 7 % 6 = 1, so it gets rover_map_line_2 and "#007A61". A missing icon
                        // entry falls back to rover_map_line_1.
                        segmentList.forEachIndexed { index, segment ->
                            segment.polyLineIconRes = lineIconRes[index % 6] ?: R.drawable.rover_map_line_1
                            segment.polyLineColor = lineColors[index % 6]
                        }
                    }
                }
            }
            handleResult(response,TrackResultNotifier(response, callback, isMine))
        }
    }

    override fun queryTrackItem(guid: String, callback: (Boolean, RoverTrackItem?) -> Unit) {
        scope.launch {
            // Requests the track detail with a fixed list of option codes.
            val response = awaitHiResponse(mineService.queryTrackDetail(RoverTrackDetailRequest().apply {
                this.guid = guid
                this.options = arrayListOf(1, 2, 10, 11, 12, 13, 14, 1001, 1004)
            }))
            val trackItem = response.data
            trackItem?.trackSegmentList?.let { segmentList ->
                segmentList.forEach { segment ->
                    Log.d("rover1", "polyline = ${segment.polyline}")
                    // Fills an empty inline polyline from its URL when one exists. The before and
                    // after values are logged under the "rover1" tag.
                    if (segment.polyline.isNullOrEmpty()) {
                        if (StringUtils2.hasText(segment.polylineUrl)) {
                            segment.polyline = FileCacheManager.getInstance().loadText(segment.polylineUrl!!)
                        }
                        Log.d("rover1", "after polyline = ${segment.polyline}")
                    }
                    segment.makeRoverPosList()
                }
                // Uses the same modulo-6 styling as queryTrackResult.
                segmentList.forEachIndexed { index, segment ->
                    segment.polyLineIconRes = lineIconRes[index % 6] ?: R.drawable.rover_map_line_1
                    segment.polyLineColor = lineColors[index % 6]
                }
            }
            handleResult(response,TrackItemNotifier(response, callback))
        }
    }

    override fun reportStatisticInfo(changeNum: Int, statisticType: Int, objectId: String, callback: (Boolean) -> Unit) {
        scope.launch {
            val response = awaitHiResponse(mineService.reportStatisticInfo(ReportStatisticInfoRequest().apply {
                this.changeNum = changeNum
                this.statisticType = statisticType
                this.objectId = objectId
            }))
            // Passes null, so a token error on this response does not clear the session. The
            // result still reaches BooleanResultNotifier through its own response argument.
            handleResult(null,BooleanResultNotifier(response, callback))
        }
    }

    /**
     * Every network result is routed through here: a token error on the response clears the stored
     * login, stops the networking helper and drops currentUser, then the callback wrapper runs on
     * the main thread. A null response (reportStatisticInfo, logged-out fetchUserInfo) skips the
     * token check entirely, so only responses passed in can trigger a session clear.
     */
    internal fun handleResult(response: HiResponse<*>?, function: () -> Unit) {
        // The session is cleared synchronously on the calling coroutine, before the wrapper is
        // queued, so the callback already sees currentUser as null.
        if (response != null && response.isTokenError) {
            Log.d("rover", "user is un login, clear login info")
            clearUserSession()
        }
        scope.launch(Dispatchers.Main) {
            function()
        }
    }

    /**
     * Drops the old user and refetches the profile, which also refreshes the cached map guid when
     * that request succeeds. UserInfoCallback receives the result.
     */
    override fun onLoginSuccess() {
        Log.d("rover", "111 login success")
        currentUser = null
        fetchUserInfo(UserInfoCallback)
    }

    override fun onLoginFailure() {
    }

    override fun onLoginCancel() {
    }

    /**
     * Acts only after initMapSdk has stored a callback, so a logout started elsewhere leaves
     * currentUser untouched here. The callback fires once with true and is then cleared.
     */
    override fun onLogout() {
        Log.d("rover", "111 login onLogout")
        if (logoutCallback != null) {
            logoutCallback!!(true)
            currentUser = null
            logoutCallback = null
        }
    }
}
