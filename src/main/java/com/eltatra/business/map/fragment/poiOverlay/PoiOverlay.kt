/*
 * Manages AMap overlays for one map: markers built from RoverMapMarkerItem records, named
 * polylines, a single current-location marker, and at most one selected marker at a time. Markers
 * and their items live in two maps keyed by the item's uuid, and polylines live in a third keyed
 * by a caller-chosen id. Every change to the map goes through runOnMainThread, which runs the
 * block inline on the main thread and otherwise posts it to the main looper. A click on a tracked
 * marker toggles its selection, which swaps its icon between the item's normal and selected
 * bitmaps (loaded through MarkerViewFactory when not cached) and notifies the
 * OnMarkerEventListener.
 */
package com.eltatra.business.map.fragment.poiOverlay

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.hello.rover.R
import com.eltatra.business.map.marker.MarkerViewFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The constructor is private, so instances come from the companion create functions; construction
 * registers the map-wide marker click listener, replacing any listener set earlier on the same
 * AMap.
 */
class PoiOverlay private constructor(
    private val aMap: AMap, private val context: Context, threadPoolSize: Int
) {
    /**
     * Keyed by RoverMapMarkerItem.uuid and kept in step with markerInfoMap: entries are added
     * together in addMarker2 and removed together in removeMarker, removeMarkers and clearMarkers.
     */
    private val markerMap = ConcurrentHashMap<String, Marker>()
    private val markerInfoMap = ConcurrentHashMap<String, RoverMapMarkerItem>()


    /** 图标缓存 */
    private val iconCache = HashMap<String, BitmapDescriptor>()

    /**
     * Holds only lines created by drawPolyline; the id is the caller's, and drawing again with the
     * same id replaces the old line.
     */
    private val polylineMap = ConcurrentHashMap<String, Polyline>()

    /**
     * Kept apart from markerMap, so marker clicks, clearMarkers and the selection logic never see
     * it.
     */
    private var currentLocationMarker: Marker? = null

    private val executor: ExecutorService = Executors.newFixedThreadPool(threadPoolSize)
    private val mainHandler = Handler(Looper.getMainLooper())

    private var cacheEnabled = true
    private var listener: OnMarkerEventListener? = null
    /**
     * Id of the marker whose item is in select mode; it is cleared by unselectCurrent, whether or
     * not the marker still exists.
     */
    private var selectedMarkerId: String? = null

    /**
     * Changing either icon id empties iconCache through the setter.
     */
    var normalIconResId = R.mipmap.icon_empty   // 未点击⭐️
        set(value) {
            field = value; clearIconCache()
        }
    var selectedIconResId = R.mipmap.icon_empty
        set(value) {
            field = value; clearIconCache()
        }

    // Polyline 默认样式（可按需调整）
    var polylineColor: Int = Color.BLUE
    var polylineWidth: Float = 10f
    var dotted: Boolean = false   // 默认实线

    init {
        initMarkerClickListener()
    }

    companion object {
        private const val DEFAULT_THREAD_POOL_SIZE = 4
        /**
         * Uses a pool of DEFAULT_THREAD_POOL_SIZE threads; the second overload lets the caller
         * choose the size.
         */
        fun create(aMap: AMap, context: Context) = PoiOverlay(aMap, context, DEFAULT_THREAD_POOL_SIZE)
        fun create(aMap: AMap, context: Context, threadPoolSize: Int) = PoiOverlay(aMap, context, threadPoolSize)
    }

    interface OnMarkerEventListener {
        fun onMarkerSelected(markerId: String, markerInfo: RoverMapMarkerItem)
        fun onMarkerUnselected(markerId: String)
    }

    /** 画线：polylineId 必须唯一 */
    fun drawPolyline(
        polylineId: String,
        points: List<LatLng>,
        color: Int = polylineColor,
        width: Float = polylineWidth,
        dotted: Boolean = this.dotted
    ) {
        // A line needs at least two points, so shorter lists are ignored without drawing or
        // replacing anything.
        if (points.size < 2) return
        runOnMainThread {
            // 已存在就先移除
            if (polylineMap.containsKey(polylineId)) removePolyline(polylineId)
            try {
                val options = PolylineOptions().addAll(points).color(color).width(width)
                if (dotted) {
                    options.setDottedLine(true)
                }
                val polyline = aMap.addPolyline(options)
                polylineMap[polylineId] = polyline
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 删除单条线 */
    fun removePolyline(polylineId: String) {
        // The presence check runs on the caller's thread; the removal itself may be posted and run
        // later.
        if (!polylineMap.containsKey(polylineId)) return
        runOnMainThread {
            polylineMap.remove(polylineId)?.remove()
        }
    }

    /** 更新点列表 */
    fun updatePolylinePoints(polylineId: String, points: List<LatLng>) {
        if (!polylineMap.containsKey(polylineId)) return
        if (points.size < 2) return
        // The point count is checked again here, so an update can never leave a line with fewer
        // than two points.
        runOnMainThread { polylineMap[polylineId]?.points = points }
    }

    /** 更新颜色 */
    fun updatePolylineColor(polylineId: String, color: Int) {
        if (!polylineMap.containsKey(polylineId)) return
        runOnMainThread { polylineMap[polylineId]?.color = color }
    }

    /** 更新线宽 */
    fun updatePolylineWidth(polylineId: String, width: Float) {
        if (!polylineMap.containsKey(polylineId)) return
        runOnMainThread { polylineMap[polylineId]?.width = width }
    }

    /** 更新虚线样式（true=虚线） */
    fun updatePolylineDotted(polylineId: String, dotted: Boolean) {
        if (!polylineMap.containsKey(polylineId)) return
        runOnMainThread {
            // 这里用 setDottedLine
            polylineMap[polylineId]?.setDottedLine(dotted)
        }
    }

    /** 获取 Polyline 对象（可做更多自定义） */
    fun getPolyline(polylineId: String): Polyline? = polylineMap[polylineId]

    /** 清空所有线 */
    fun clearPolylines() = runOnMainThread {
        // Each Polyline is removed from the map before the registry is emptied, so no drawn line
        // is left without an entry.
        polylineMap.values.forEach { it.remove() }
        polylineMap.clear()
    }

    /** 线数量 */
    fun getPolylineCount(): Int = polylineMap.size


    /** 设置监听 */
    fun setListener(listener: OnMarkerEventListener?) {
        this.listener = listener
    }

    /** 外部选中（程序方式）：需要 markerInfoMap 中有相同 id 的 MarkerInfo */
    fun selectMarker(markerId: String?) {
        // Ids that are unknown or null are ignored without clearing the current selection.
        if (markerId == null || !markerMap.containsKey(markerId)) return
        runOnMainThread {
            // The previous selection is undone first, so its icon is restored and
            // onMarkerUnselected fires before onMarkerSelected; if the new item is missing, the
            // call ends with nothing selected.
            unselectCurrent()
            val newMarker = markerMap[markerId]
            val newInfo = markerInfoMap[markerId]
            if (newMarker != null && newInfo != null) {
                // Select mode is set before the icon is applied so that, when no selectedBitmap is
                // cached, loadIconDescriptor stores the freshly loaded bitmap as the selected one.
                newInfo.updateMarkerMode(1)
                applySelectedIcon(newMarker, newInfo)
                selectedMarkerId = markerId
                listener?.onMarkerSelected(markerId, newInfo)
            }
        }
    }

    /** 清除选中状态 */
    fun clearSelection() {
        runOnMainThread {
            unselectCurrent()
        }
    }

    fun deselectMarkerIfMatches(markerId: String) {
        // The comparison runs on the caller's thread against the current selectedMarkerId.
        if (markerId == selectedMarkerId) {
            clearSelection()
        }
    }

    /** 获取当前选中的 MarkerInfo（可能为 null） */
    fun getSelectedMarkerInfo(): RoverMapMarkerItem? =
        selectedMarkerId?.let { markerInfoMap[it] }

    fun getSelectedMarkerId(): String? = selectedMarkerId


    fun toggleMarker(markerId: String) {
        // For example, with A selected, toggling A clears the selection, while toggling B
        // unselects A and then selects B.
        if (markerId == selectedMarkerId) clearSelection() else selectMarker(markerId)
    }

    /**
     * 设置当前位置
     */
    fun showCurrentLocation(latLng: LatLng) {
        // 创建当前位置的Marker信息对象
        val currentLocationInfo = RoverMapMarkerItem().apply {
            uuid = "currentLocal"
            lat = latLng.latitude
            lon = latLng.longitude
        }

        // The current-location marker is not put into markerMap, so this removal check never finds
        // it; the previous one is removed through currentLocationMarker instead.
        val markerId = currentLocationInfo.uuid!!
        // The id is the fixed value set above, so this check always passes.
        require(!markerId.isNullOrBlank()) { "RoverMapMarkerItem必须包含有效的ID" }

        // 如果已存在相同ID的Marker，先移除它
        if (markerMap.containsKey(markerId)) {
            removeMarker(markerId)
        }

        // 创建当前位置的标记选项
        val markerOptions = MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_position))
            .zIndex(100f) // 设置高zIndex使当前位置显示在最上层
            .rotateAngle(180f) // 旋转180度使指针向下
            .anchor(0.5f, 1.0f) // 锚点设置在指针尖端位置（底部中央）

        // 添加当前位置标记
        currentLocationMarker?.remove()
        // Only one current-location marker exists at a time, because the previous one is removed
        // just before the new one is added.
        currentLocationMarker = aMap!!.addMarker(markerOptions)
    }

    /** 添加单个 Marker */
    fun addMarker2(markerInfo: RoverMapMarkerItem) {
        // A null uuid throws at the !! and a blank uuid fails require, while a duplicate id, style
        // type -1 or a missing coordinate returns quietly.
        val markerId = markerInfo.uuid!!
        require(!markerId.isNullOrBlank()) { "MarkerInfo必须包含有效的ID" }
        if (markerMap.containsKey(markerId)) return
        if (markerInfo.getCurrentStyleType() == -1) return
        if (markerInfo.lat == null || markerInfo.lon == null) return
        runOnMainThread {
            try {
                // createMarkerOptions also stores the loaded bitmap as the item's normalBitmap, so
                // later unselects can reuse it.
                val marker = aMap.addMarker(createMarkerOptions(markerInfo))
                markerMap[markerId] = marker
                markerInfoMap[markerId] = markerInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 批量添加 Markers（先保持每个 addMarker 在主线程执行，保证正确性） */
    fun addMarkers(markerInfos: List<RoverMapMarkerItem>) {
        if (markerInfos.isEmpty()) return
        // 逐条在主线程调用（保证 aMap.addMarker 在主线程）
        runOnMainThread {
            // The block already runs on the main thread, so each addMarker2 call runs inline
            // rather than being posted again.
            markerInfos.forEach { info ->
                if (!info.uuid!!.isNullOrBlank() && !markerMap.containsKey(info.uuid!!)) {
                    try {
                        addMarker2(info)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun getMarker(markerId: String): Marker? = markerMap[markerId]
    fun getMarkerInfo(markerId: String): RoverMapMarkerItem? = markerInfoMap[markerId]
    fun getMarkerIds(): List<String> = markerMap.keys.toList()
    fun getMarkerInfos(): List<RoverMapMarkerItem> = markerInfoMap.values.toList()

    fun hasMarker(markerId: String): Boolean = markerMap.containsKey(markerId)
    fun showMarker(markerId: String) = setMarkerVisible(markerId, true)
    fun hideMarker(markerId: String) = setMarkerVisible(markerId, false)

    fun setMarkerVisible(markerId: String, visible: Boolean) {
        if (!markerMap.containsKey(markerId)) return
        runOnMainThread {
            val marker = markerMap[markerId]
            val markerInfo = markerInfoMap[markerId]
            // The marker is shown or hidden only when both its Marker and its item entry are still
            // present.
            if (marker != null && markerInfo != null) {
                marker.isVisible = visible
            }
        }
    }

    fun removeMarker(markerId: String) {
        if (!markerMap.containsKey(markerId)) return
        runOnMainThread {
            // The selection is undone before the entries are dropped, so that unselectCurrent can
            // still find them, reset the icon and tell the listener.
            if (markerId == selectedMarkerId) unselectCurrent()
            markerMap.remove(markerId)?.remove()
            markerInfoMap.remove(markerId)
        }
    }

    fun removeMarkers(markerIds: List<String>) {
        if (markerIds.isEmpty()) return
        runOnMainThread {
            markerIds.forEach { id ->
                if (id == selectedMarkerId) unselectCurrent()
                markerMap.remove(id)?.remove()
                markerInfoMap.remove(id)
            }
        }
    }

    fun clearMarkers() = runOnMainThread {
        // Unselecting first lets the listener hear onMarkerUnselected before the entries
        // disappear.
        unselectCurrent()
        markerMap.values.forEach { it?.remove() }
        markerMap.clear()
        markerInfoMap.clear()
    }

    fun toggleSelectMode(markerId: String) {
        if (!markerMap.containsKey(markerId)) return
        runOnMainThread {
            val marker = markerMap[markerId]
            val markerInfo = markerInfoMap[markerId]
            if (marker != null && markerInfo != null) {
                // The item's mode flips between 1 and 0 and the marker gets a new bitmap, but
                // selectedMarkerId and the listener are left untouched.
                markerInfo.updateMarkerMode(if (!markerInfo.isSelectMode()) 1 else 0)
                MarkerViewFactory.loadMarkerBitmap(context, markerInfo) { bitmap, item ->
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                }
            }
        }
    }


    fun execute(function: () -> Unit) {
        // 当前为空实现
    }

    fun getMarkerCount(): Int = markerMap.size
    /**
     * iconCache is a plain HashMap, so reads and clears are synchronized on it.
     */
    fun getIconCacheSize(): Int = synchronized(iconCache) { iconCache.size }

    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled; if (!enabled) clearIconCache()
    }

    fun clearIconCache() = synchronized(iconCache) { iconCache.clear() }

    fun destroy() {
        // On the main thread the clears run inline before listener is dropped, so the listener
        // still gets onMarkerUnselected; from another thread they are posted and run after this
        // method returns.
        clearMarkers()
        clearPolylines()
        clearIconCache()
        executor.shutdown()
        listener = null
    }

    private fun initMarkerClickListener() {
        aMap.setOnMarkerClickListener { marker ->
            val id = findMarkerId(marker);
            if (id != null) {
                toggleMarker(id); true
            } else false
        }
    }

    /**
     * Linear scan over markerMap comparing Marker objects, so the cost grows with the marker
     * count.
     */
    private fun findMarkerId(marker: Marker): String? = markerMap.entries.firstOrNull { it.value == marker }?.key

    private fun unselectCurrent() {
        // The listener is told only when both the Marker and its item are still present, but the
        // selected id is cleared in every case.
        selectedMarkerId?.let { oldId ->
            markerMap[oldId]?.let { oldMarker ->
                markerInfoMap[oldId]?.let { markerInfo ->
                    applyNormalIcon(oldMarker, markerInfo); markerInfo.updateMarkerMode(0); listener?.onMarkerUnselected(oldId)
                }
            }
            selectedMarkerId = null
        }
    }

    /** 选中时强制使用 selectedIcon（不 fallback 到 normal） */
    private fun applySelectedIcon(marker: Marker, markerInfo: RoverMapMarkerItem) {
        // A cached selected bitmap is reused without calling MarkerViewFactory again.
        if (markerInfo.selectedBitmap != null) {
            val icon = BitmapDescriptorFactory.fromBitmap(markerInfo.selectedBitmap!!)
            marker.setIcon(icon)
            return
        }
        val icon = loadIconDescriptor(markerInfo)
        marker.setIcon(icon)
    }

    /** 非选中使用 normal icon；无缓存时走通用加载 */
    private fun applyNormalIcon(marker: Marker, markerInfo: RoverMapMarkerItem) {
        if (markerInfo.normalBitmap != null) {
            val icon = BitmapDescriptorFactory.fromBitmap(markerInfo.normalBitmap!!)
            marker.setIcon(icon)
            return
        }
        val icon = loadIconDescriptor(markerInfo)
        marker.setIcon(icon)
    }

    private fun loadIconDescriptor(markerInfo: RoverMapMarkerItem): BitmapDescriptor {
        // The descriptor is set only inside the callback, so this method needs loadMarkerBitmap to
        // call it before returning.
        lateinit var descriptor: BitmapDescriptor
        MarkerViewFactory.loadMarkerBitmap(context, markerInfo) { bitmap, item ->
            // 根据 normal 或 select 状态设置
            if (markerInfo.isSelectMode()) {
                markerInfo.selectedBitmap = bitmap
            } else {
                // 设置 normal buffer
                markerInfo.normalBitmap = bitmap
            }
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        }
        return descriptor
    }


    private fun createMarkerOptions(markerInfo: RoverMapMarkerItem): MarkerOptions? {
        var markerOptions: MarkerOptions? = null
        // The result is null when the item has style type -1 or is missing a coordinate, and also
        // when the callback has not run by the time the method returns.
        MarkerViewFactory.loadMarkerBitmap(context, markerInfo) { bitmap, item ->

            markerInfo.normalBitmap = bitmap
            if (item.getCurrentStyleType() == -1) return@loadMarkerBitmap
            if (item.lat == null || item.lon == null) return@loadMarkerBitmap

            markerOptions = MarkerOptions()
                .position(LatLng(item.lat!!, item.lon!!))
                .title(item.uuid)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .zIndex(item.zIndex)
                .anchor(item.anchorU, item.anchorV)
        }
        return markerOptions
    }

    private fun runOnMainThread(block: () -> Unit) {
        // Comparing loopers shows whether the caller is already on the main thread; only then does
        // the block run at once.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
