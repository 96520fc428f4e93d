package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import java.util.HashMap

/**
 * Stateless wrappers that build one UBT event each and pass it to the shared tracker; every method
 * runs on the calling thread.
 */
object UbtUtil {
    /**
     * The English tag goes to expose and custom platform events, while clicks and page views use
     * the Chinese tag below, so the two event families report under different category strings.
     */
    const val CATEGORY_PLATFORM_NEW = "platform"
    const val CATEGORY_PLATFORM = "平台"

    /**
     * 新增内容曝光埋点,平台曝光
     * @param pageID 页面ID
     * @param moduleId 模块ID
     * @param contentId 内容ID
     * @param exposureTimes 曝光次数
     */
    @JvmStatic
    fun addPlatformExposeEvent(
        pageID: String,
        moduleId: String,
        contentId: String,
        exposureTimes: Int = 0
    ) {
        // Unlike addModelExposeEvent, the exposure count is passed through from the caller,
        // defaulting to 0.
        val ubtExposeEvent =
            ExposeEvent(CATEGORY_PLATFORM_NEW, pageID, moduleId, contentId, exposureTimes)
        UbtTracker.getInstance().track(ubtExposeEvent)
    }

    /**
     * 新增内容曝光埋点，曝光次数固定为1
     * @param categoryId 分类ID
     * @param pageId 页面ID
     * @param moduleId 模块ID
     * @param contentId 内容ID
     * @param businessInfo 扩展信息
     */
    @JvmStatic
    fun addModelExposeEvent(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        businessInfo: HashMap<String, String>? = null,
    ) {
        // The exposure count is fixed at 1 here regardless of how often the caller has shown the
        // content.
        val ubtExposeEvent =
            ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        // A null map adds no business fields; an empty map behaves the same way.
        if (businessInfo != null) {
            ubtExposeEvent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtExposeEvent)
    }

    /**
     * 平台模块点击埋点
     * @param pageID 页面ID
     * @param buttonName 按钮名称
     * @param businessInfo 扩展信息
     */
    @JvmStatic
    fun addPlatformClickBtn(
        pageID: String,
        buttonName: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        // The category is always the Chinese platform tag; use addClickBtn to report under another
        // category.
        val ubtClickButtonEvent = ClickButtonEvent(
            CATEGORY_PLATFORM,
            pageID,
            buttonName
        )
        if (businessInfo != null) {
            ubtClickButtonEvent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtClickButtonEvent)
    }

    /**
     * 平台模块页面浏览时间埋点
     * @param pageID 页面ID
     * @param businessInfo 扩展信息，此扩展字段可选
     */
    @JvmStatic
    fun addPlatformPageView(pageID: String, businessInfo: HashMap<String, String>? = null) {
        // Pair this with addPlatformPageViewOut using the same pageID so view and leave events
        // match.
        val ubtPageViewEvent = PageViewEvent(CATEGORY_PLATFORM, pageID)
        if (businessInfo != null) {
            ubtPageViewEvent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtPageViewEvent)
    }

    /**
     * 平台模块页面浏览离开埋点
     * @param pageID 页面ID
     * @param businessInfo 扩展信息，此扩展字段可选
     */
    @JvmStatic
    fun addPlatformPageViewOut(pageID: String, businessInfo: HashMap<String, String>? = null) {
        val ubtPageViewEvent = PageViewOutEvent(CATEGORY_PLATFORM, pageID)
        if (businessInfo != null) {
            ubtPageViewEvent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtPageViewEvent)
    }

    /**
     * 添加平台自定义的事件
     * @param eventID 事件ID
     * @param businessInfo 扩展信息
     */
    @JvmStatic
    fun addPlatformCustomEvent(eventID: String, businessInfo: HashMap<String, String>? = null) {
        // The event ID comes first and the category second, the reverse of the click and page view
        // constructors.
        val ubtevent = CustomUbtEvent(eventID, CATEGORY_PLATFORM_NEW)
        if (businessInfo != null) {
            ubtevent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtevent)
    }
///**************************上面是平台使用的埋点 下面的是公共的使用***************************************



    /**
     * 点击按钮埋点，用于上报页面中按钮点击类型日志
     * @param pageID 页面ID
     * @param buttonName 按钮名称
     * @param categoryId 分类ID
     * @param businessInfo 扩展信息
     */
    @JvmStatic
    fun addClickBtn(
        pageID: String,
        buttonName: String,
        categoryId: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        // The same as addPlatformClickBtn except that the caller chooses the category.
        val ubtClickButtonEvent = ClickButtonEvent(
            categoryId,
            pageID,
            buttonName
        )
        if (businessInfo != null) {
            ubtClickButtonEvent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtClickButtonEvent)
    }

    /**
     * 添加页面浏览时间埋点
     * @param pageID 页面ID
     * @param categoryId 分类ID
     * @param businessInfo 扩展信息，此扩展字段可选
     */
    @JvmStatic
    fun addPageView(pageID: String, categoryId: String, businessInfo: HashMap<String, String>? = null,) {
        val ubtPageViewEvent = PageViewEvent(categoryId, pageID)
        if (businessInfo != null) {
            ubtPageViewEvent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtPageViewEvent)
    }


    /**
     * 添加自定义的事件
     * @param eventID 事件ID
     * @param categoryId 分类ID
     * @param businessInfo 扩展信息
     */
    @JvmStatic
    fun addCustomEvent(eventID: String, categoryId: String, businessInfo: HashMap<String, String>? = null,) {
        val ubtevent = CustomUbtEvent(eventID, categoryId)
        if (businessInfo != null) {
            ubtevent.putAllBusinessInfo(businessInfo)
        }
        UbtTracker.getInstance().track(ubtevent)
    }
}
