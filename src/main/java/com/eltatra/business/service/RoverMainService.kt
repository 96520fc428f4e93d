/*
 * Declares the contract of the rover-main service as an abstract base that a concrete subclass
 * fills in. The operations take provinces, keywords, points, maps, tracks, user data and share
 * links. Nearly every operation returns nothing and hands its outcome to a caller-supplied lambda,
 * usually as a success flag followed by a nullable result. The exceptions are getUserInfo2 and
 * isLoggedIn, which answer directly, and reverseGeocode, which is declared to throw. getModuleName
 * is the one member with a body here.
 */
package com.eltatra.business.service

import android.content.Context

import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.RegeocodeAddress
import com.eltatra.business.map.model.LabelItem
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.repo.model.api.ASAReportRequest
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.business.repo.model.api.RoverMapAiQuestRequest
import com.eltatra.business.repo.model.api.RoverMapSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import com.eltatra.business.repo.model.api.RoverTopicRelationQueryPageRequest
import com.eltatra.business.repo.model.entity.AppVersionResult
import com.eltatra.business.repo.model.entity.CityCodeData
import com.eltatra.business.repo.model.entity.MapContentResultData
import com.eltatra.business.repo.model.entity.MapStyleItem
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
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem

/**
 * Being abstract, the class cannot be instantiated. A subclass must implement every abstract
 * member below, plus any member of ServiceLocator.RecommendSpotController not implemented here,
 * while getModuleName is already supplied.
 */
abstract class RoverMainService : ServiceLocator.RecommendSpotController {

    abstract fun locateProvince(callback: (Boolean, ProvinceItem?) -> Unit)

    /**
     * The callback carries three values: a success flag, one ProvinceItem and a list of
     * ProvinceGroup. The last two are nullable independently of each other, so callers check both.
     */
    abstract fun loadProvinceScope(callback: (Boolean, ProvinceItem?, List<ProvinceGroup>?) ->Unit)

    abstract fun suggestPoiKeywords(request: PoiKeyWordsSearchRequest, callback: (Boolean, PoiKeywordsResult?) -> Unit)

    abstract fun deletePoint(point: PointItem, callback: (Boolean, Any?) -> Unit)

    abstract fun uploadPoints(points: List<PointItem>, callback: (Boolean, Any?) -> Unit)

    abstract fun pointDing(point: PointItem, callback: (Boolean, RoverDingResult?)-> Unit)

    abstract fun updateUserInfo(userInfo: RoverUserInfo, callback: (Boolean) -> Unit)

    abstract fun reportAsa(request: ASAReportRequest, callback: (Boolean, Any?) -> Unit)

    /**
     * The names success and result in the callback type are documentation only, and a lambda
     * passed here may name its parameters freely.
     */
    abstract fun loadMapDetailById(guid: String, callback: (success: Boolean, result: MapDetailData?) -> Unit)

    /**
     * This is synchronous: the user fetchUserInfo last stored, or null before that (or after a
     * logout).
     */
    abstract fun getUserInfo2(): RoverUserInfo?

    abstract fun isLoggedIn(): Boolean

    /**
     * Unlike most callbacks here, the list type is non-null, so an implementation must pass a list
     * even on failure, for example an empty one, and callers never need a null check on it.
     */
    abstract fun queryProvinceList(key: String, callback: (Boolean, List<ProvinceItem>) -> Unit)

    abstract fun queryTopicRelationPage(request: RoverTopicRelationQueryPageRequest, callback: (Boolean, PoiKeywordsResult?) -> Unit)

    abstract fun queryLabelsByGuids(guids: RoverQueryOptionByGuids, callback: (Boolean, List<LabelItem>?) -> Unit)

    abstract fun queryProvinceByCode(guid: String, callback: (success: Boolean, result: ProvinceItem?) -> Unit)

    abstract fun searchPoiKeywords(
        request: PoiKeyWordsSearchRequest,
        callback: (Boolean, PoiKeywordsResult?) -> Unit
    )

    /**
     * Both the list and its elements are nullable, so callers check the list and then each entry;
     * the same holds for queryUserMaps and fetchTrackItems.
     */
    abstract fun searchPoiKeywordsByCity(
        keyWords: String,
        cityGuid: String?,
        callback: (Boolean, List<PoiKeywordsData?>?) -> Unit
    )

    abstract fun queryUserMaps(cityGuid: String, callback: (Boolean, List<UserMapItemData?>?) -> Unit)

    abstract fun initMapSdk(context: Context, listener: (Boolean) -> Unit)

    /**
     * The callback has no success flag, so callers can tell outcomes apart only by the list
     * itself, null, empty or filled.
     */
    abstract fun fetchTrackItems(callback: (List<TrackItemData?>?) -> Unit)

    abstract fun loadMapStyles(guid: String, callback: (Boolean, HashMap<String, MapStyleItem>?) -> Unit)

    abstract fun queryTrackItem(guid: String, callback: (Boolean, RoverTrackItem?) -> Unit)

    abstract fun fetchMapDetailByGuid(guid: String, callback: (Boolean, MapDetailData?) -> Unit)

    abstract fun searchRover(keyWords: String, cityGuid: String, callback: (Boolean, RoverSearchResult?) -> Unit)

    abstract fun queryCityCode(code: String, callback: (Boolean, CityCodeData?) -> Unit)

    /**
     * The callback passes two Boolean flags before the nullable result, and both have the same
     * type, so lambdas should name their parameters to keep the flags apart.
     */
    abstract fun queryTrackResult(
        mapId: String,
        callback: (Boolean, Boolean, RoverTrackResult?) -> Unit
    )

    /**
     * The callback receives only a nullable String with no success flag, so callers can tell
     * outcomes apart only by that value.
     */
    abstract fun uploadFile(base64: String, callback: (String?) -> Unit)

    abstract fun refreshSession(callback: (Boolean) -> Unit)

    abstract fun fetchUserInfo(callback: (RoverUserInfo?) -> Unit)

    abstract fun fetchUserId(callback: (Boolean, String?) -> Unit)

    abstract fun checkAppVersion(callback:(Boolean, AppVersionResult?)->Unit)

    abstract fun fetchXinYuanData(callback:(RoverXinYuanData?)->Unit)

    abstract fun queryRecruitment(adPlaceCode: String, callback: (Boolean, RecruitmentData?) -> Unit)

    abstract fun submitFeedback(content: String, callback: (Boolean) -> Unit)

    abstract fun queryOperationPoints(cityCode: String, callback:(Boolean, List<OperationPoint>?) -> Unit)

    abstract fun fetchMapContent(mapId: String, callback:(Boolean,MapContentResultData?) -> Unit)

    abstract fun queryOperationPoint(guid: String, mapId: String?, callback: (Boolean, OperationPoint?) -> Unit)

    abstract fun queryShareLink(guid: String, callback: (Boolean, RoverCreateShareLinkRequest?) -> Unit)

    /**
     * The callback passes a success flag, a nullable String and a nullable MapDetailData, and any
     * of the nullable values may be absent, so callers check each one separately.
     */
    abstract fun loadMapDetail(mapId: String, channel: String, callback:(Boolean, String?, MapDetailData?)->Unit)

    abstract fun loadProvinceGroups(callback:(Boolean, List<ProvinceGroup>?)->Unit)
    abstract fun createShareLink2(
        request: RoverCreateShareLinkRequest,
        callback: (Boolean,  RoverCreateShareLinkResult?) -> Unit
    )

    /**
     * changeNum and statisticType are both Int, so swapping them still compiles; named arguments
     * at call sites keep them apart.
     */
    abstract fun reportStatisticInfo(changeNum: Int, statisticType: Int, objectId: String,callback: (Boolean) -> Unit)

    abstract fun queryNavItems(type: Int, cityCode: String, callback: (Boolean, List<RoverNavItem>?) -> Unit)


    abstract fun askMapAi(
        request: RoverMapAiQuestRequest,
        callback: (Boolean, MapAIQuestEntity?) -> Unit
    )

    abstract fun searchMap(
        request: RoverMapSearchRequest,
        callback: (Boolean, MapSearchResult?) -> Unit
    )

    @Throws(AMapException::class)
    abstract fun reverseGeocode(latitude: Double,longitude: Double)

    /**
     * Unlike reverseGeocode, this declares no exception and reports through a callback whose only
     * argument is a nullable RegeocodeAddress, with no separate success flag.
     */
    abstract fun reverseGeocodeAsync(latitude:Double,longitude: Double,callback: (RegeocodeAddress?) -> Unit)
    /**
     * The parameter order here is pageNum, then pageSize, as in loadMapContent. Both are Int, so
     * swapped arguments still compile; named arguments avoid the mix-up.
     */
    abstract fun searchPoiByKeywordPage(
        labelId: String,
        mapId: String,
        pageNum: Int,
        pageSize: Int,
        callback: (Boolean, PoiKeywordsResult?) -> Unit
    )

    /**
     * The parameter order here is pageNum, then pageSize, as in searchPoiByKeywordPage. Both are
     * Int, so swapped arguments still compile.
     */
    abstract fun loadMapContent(
        mapId: String, pageNum: Int,
        pageSize: Int,
        callback: (Boolean, MapContentResultData?) -> Unit
    )


    /**
     * Searches points by keyword within an area code and a city; either may be null.
     */
    abstract fun searchPointsNearby(
        keyWord: String,
        adcode: String?,
        cityGuid: String?,
        callback: (Boolean, RoverPointSearchResult?) -> Unit
    )

    /**
     * Returns the same constant on every call; subclasses inherit it unless they override it.
     */
    override fun getModuleName(): String {
        return "rover-main"
    }


}
