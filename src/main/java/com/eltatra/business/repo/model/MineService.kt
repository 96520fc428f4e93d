/*
 * Retrofit declaration of the Rover endpoints, whose instances come from
 * MineServiceRepository.getMineService. Each method posts its request object as the body to the
 * relative path ".", so every call goes to the base URL of the Retrofit it was created from. The
 * endpoints therefore differ only by request body type and expected result type. Each method
 * returns an unexecuted Call of HiResponse, which the caller must execute or enqueue. Some methods
 * carry the MustLogin annotation and the rest do not.
 */
package com.eltatra.business.repo.model

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.repo.model.api.ASAReportRequest
import com.eltatra.business.repo.model.api.DestroyUserAccountRequest
import com.eltatra.business.repo.model.api.FileUploadRequest
import com.eltatra.business.repo.model.api.GetUserInfoRequest
import com.eltatra.business.repo.model.api.HotPoiListRequest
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
import com.eltatra.business.repo.model.api.RoverDingRequest
import com.eltatra.business.repo.model.api.RoverMapAiQuestRequest
import com.eltatra.business.repo.model.api.RoverMapOptionPageRequest
import com.eltatra.business.repo.model.api.RoverMapPoiListRequest
import com.eltatra.business.repo.model.api.RoverMapSearchRequest
import com.eltatra.business.repo.model.api.RoverPoiDetailRequest
import com.eltatra.business.repo.model.api.RoverPointDetailRequest
import com.eltatra.business.repo.model.api.RoverPointSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import com.eltatra.business.repo.model.api.RoverSearchRequest
import com.eltatra.business.repo.model.api.RoverShareQueryRequest
import com.eltatra.business.repo.model.api.RoverTopicRelationQueryPageRequest
import com.eltatra.business.repo.model.api.RoverTrackDetailRequest
import com.eltatra.business.repo.model.api.RoverXinYuanDataRequest
import com.eltatra.business.repo.model.api.UserCityResRequest
import com.eltatra.business.repo.model.api.UserFeedbackRequest
import com.eltatra.business.repo.model.api.UserInfoUpdateRequest
import com.eltatra.business.repo.model.api.UserMapContentListRequest
import com.eltatra.business.repo.model.api.UserMapDetailRequest
import com.eltatra.business.repo.model.api.UserMapListRequest
import com.eltatra.business.repo.model.api.UserMapTrackListRequest
import com.eltatra.business.repo.model.api.UserSubjectMapDetailRequest
import com.eltatra.business.repo.model.api.UserTrackListRequest
import com.eltatra.business.repo.model.entity.AppVersionResult
import com.eltatra.business.repo.model.entity.CityCodeData
import com.eltatra.business.repo.model.entity.CityConfigResult
import com.eltatra.business.repo.model.entity.FileUploadResult
import com.eltatra.business.repo.model.entity.HotPoiDataResult
import com.eltatra.business.repo.model.entity.MapContentResultData
import com.eltatra.business.repo.model.entity.MapQueryResult
import com.eltatra.business.repo.model.entity.MapStyleConfigResult
import com.eltatra.business.repo.model.entity.PointQaResult
import com.eltatra.business.repo.model.entity.QueryOptionByGuidsResult
import com.eltatra.business.repo.model.entity.RecruitmentData
import com.eltatra.business.repo.model.entity.RoverCreateShareLinkResult
import com.eltatra.business.repo.model.entity.RoverDingResult
import com.eltatra.business.repo.model.entity.RoverNavItemResult
import com.eltatra.business.repo.model.entity.RoverXinYuanData
import com.eltatra.business.repo.model.entity.TrackResultData
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.repo.model.entity.mapsearch.MapAIQuestEntity
import com.eltatra.business.repo.model.entity.mapsearch.MapSearchResult
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.repo.model.entity.track.RoverTrackResult
import com.eltatra.business.search.model.PoiKeywordsResult
import com.eltatra.business.search.model.RoverPointSearchResult
import com.eltatra.business.search.model.RoverSearchResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * @Description: Rover 业务网络接口
 */
interface MineService {
    // 获取用户信息
    @MustLogin
    @POST(".")
    fun getUserInfo(@Body request: GetUserInfoRequest): Call<HiResponse<RoverUserInfo>>

    // 首页点位搜索
    @POST(".")
    fun homePointSearch(@Body request: RoverPointSearchRequest): Call<HiResponse<RoverPointSearchResult>>

    /**
     * Returns the same RoverXinYuanData type that RoverUserInfo holds in xinYuanData, and is
     * marked MustLogin like getUserInfo.
     */
    @MustLogin
    @POST(".")
    fun queryXinYuanData(@Body request: RoverXinYuanDataRequest): Call<HiResponse<RoverXinYuanData>>

    /**
     * Posts a RecruitmentRequest and gets RecruitmentData back, with no MustLogin mark, like the
     * other public queries.
     */
    @POST(".")
    fun queryRecruitment(@Body request: RecruitmentRequest): Call<HiResponse<RecruitmentData>>

    // 获取 POI 列表
    @POST(".")
    fun queryPoiList(@Body request: RoverPoiDetailRequest): Call<HiResponse<Any>>

    // 用户反馈
    @MustLogin
    @POST(".")
    fun userFeedback(@Body request: UserFeedbackRequest): Call<HiResponse<Any>>

    // 查询城市资源配置
    @POST(".")
    fun queryCityResUrl(@Body request: UserCityResRequest): Call<HiResponse<CityConfigResult>>

    // 上报埋点信息
    @POST(".")
    fun subDataReporter(@Body request: ASAReportRequest): Call<HiResponse<Any>>

    // 获取地图详情
    @MustLogin
    @POST(".")
    fun queryMapDetail(@Body request: UserMapDetailRequest): Call<HiResponse<MapDetailData>>

    // 获取热门 POI 列表
    @POST(".")
    fun queryHotPoiListData(@Body request: HotPoiListRequest): Call<HiResponse<HotPoiDataResult>>

    // 获取城市信息
    @POST(".")
    fun queryFrontCityByCode(@Body request: RoverCurCityCodeRequest): Call<HiResponse<CityCodeData>>

    // 搜索预览
    @POST(".")
    fun searchKeyWords(@Body request: PoiKeyWordsSearchRequest): Call<HiResponse<PoiKeywordsResult>>

    // 搜索
    @POST(".")
    fun realSearch(@Body request: RoverSearchRequest): Call<HiResponse<RoverSearchResult>>

    // 获取地图标记信息列表
    @POST(".")
    fun queryMapPoiList(@Body request: RoverMapPoiListRequest): Call<HiResponse<MapContentResultData>>

    // 获取主题地图详情
    @POST(".")
    fun querySubjectMapDetail(@Body request: UserSubjectMapDetailRequest): Call<HiResponse<MapDetailData>>

    // 获取主题地图包含的内容列表
    @POST(".")
    fun queryMapContentList(@Body request: UserMapContentListRequest): Call<HiResponse<MapContentResultData>>

    // 获取地图路线列表
    @POST(".")
    fun queryMapTrackList(@Body request: UserMapTrackListRequest): Call<HiResponse<RoverTrackResult>>

    // 地图搜索
    @POST(".")
    fun mapSearch(@Body request: RoverMapSearchRequest): Call<HiResponse<MapSearchResult>>

    // 查询应用版本
    @POST(".")
    fun queryAppVersion(@Body request: RoverAppVersionRequest): Call<HiResponse<AppVersionResult>>

    // 获取地图导航栏配置信息
    @POST(".")
    fun queryNavBarData(@Body request: QueryNavbarRequest): Call<HiResponse<RoverNavItemResult>>

    // 获取地图自定义内容配置信息
    @POST(".")
    fun queryMapOptionPage(@Body request: RoverMapOptionPageRequest): Call<HiResponse<MapQueryResult>>

    // 通过 GUID 查询配置数据
    @POST(".")
    fun queryOptionByGuids(@Body request: RoverQueryOptionByGuids): Call<HiResponse<QueryOptionByGuidsResult>>

    /**
     * Fetches one RoverTrackItem, which comes from the same track entity package as the
     * RoverTrackResult that queryMapTrackList returns.
     */
    @POST(".")
    fun queryTrackDetail(@Body request: RoverTrackDetailRequest): Call<HiResponse<RoverTrackItem>>

    // 用户行程点详情
    @POST(".")
    fun queryPointDetail(@Body request: RoverPointDetailRequest): Call<HiResponse<OperationPoint>>

    // 上传文件
    @MustLogin
    @POST(".")
    fun uploadFile(@Body request: FileUploadRequest): Call<HiResponse<FileUploadResult>>

    /**
     * Sends profile changes and declares the payload as Any, so no typed data is parsed from the
     * response.
     */
    @MustLogin
    @POST(".")
    fun userInfoUpdate(@Body request: UserInfoUpdateRequest): Call<HiResponse<Any>>

    /**
     * Returns TrackResultData, a different result type from the RoverTrackResult that
     * queryMapTrackList gives for a map's tracks.
     */
    @MustLogin
    @POST(".")
    fun userTrackList(@Body request: UserTrackListRequest): Call<HiResponse<TrackResultData>>

    /**
     * The method name and the request type differ: it posts a PointQaListRequest and returns
     * PointQaResult, so search by either name when tracing callers.
     */
    @POST(".")
    fun queryPointQaDetail(@Body request: PointQaListRequest): Call<HiResponse<PointQaResult>>

    /**
     * Returns MapStyleConfigResult, although the method name only mentions the object id, so look
     * for style config callers by this return type.
     */
    @POST(".")
    fun queryByObjectId(@Body request: QueryByObjectIdRequest): Call<HiResponse<MapStyleConfigResult>>

    // 主题关联内容分页查询
    @POST(".")
    fun topicRelationQueryPage(@Body request: RoverTopicRelationQueryPageRequest): Call<HiResponse<PoiKeywordsResult>>

    /**
     * Posts a RoverMapAiQuestRequest and receives MapAIQuestEntity, which comes from the same
     * mapsearch entity package as mapSearch's MapSearchResult.
     */
    @POST(".")
    fun aiQuest(@Body request: RoverMapAiQuestRequest): Call<HiResponse<MapAIQuestEntity>>

    /**
     * Marked MustLogin; its payload is Any, so callers get no typed data back and can only tell
     * whether the call succeeded.
     */
    @MustLogin
    @POST(".")
    fun userAccountDestroy(@Body request: DestroyUserAccountRequest): Call<HiResponse<Any>>

    /**
     * The only method here whose payload is a bare MutableList of UserMapItemData rather than a
     * wrapping result object.
     */
    @MustLogin
    @POST(".")
    fun userMapList(@Body request: UserMapListRequest): Call<HiResponse<MutableList<UserMapItemData>>>

    // 创建一个分享链接
    @POST(".")
    fun createShareLink(@Body request: RoverCreateShareLinkRequest): Call<HiResponse<RoverCreateShareLinkResult>>

    // 查询分享内容
    @POST(".")
    fun queryShareContent(@Body request: RoverShareQueryRequest): Call<HiResponse<RoverCreateShareLinkRequest>>

    /**
     * Returns Any rather than the RoverDingResult that roverDing gives, so callers get no typed
     * result back.
     */
    @MustLogin
    @POST(".")
    fun roverCancelDing(@Body request: RoverCancelDingRequest): Call<HiResponse<Any>>

    /**
     * Returns RoverDingResult, and like roverCancelDing it is marked MustLogin.
     */
    @MustLogin
    @POST(".")
    fun roverDing(@Body request: RoverDingRequest): Call<HiResponse<RoverDingResult>>

    /**
     * Not marked MustLogin and returns Any, so it is declared the same way as subDataReporter, the
     * other reporting call.
     */
    @POST(".")
    fun reportStatisticInfo(@Body request: ReportStatisticInfoRequest): Call<HiResponse<Any>>
}
