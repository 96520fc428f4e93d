/*
 * Keeps AMap markers in step with a list of RoverMapMarkerItem keyed by uuid. allData holds the
 * latest item per key, cachedMarkers holds the markers already on the map, and loadingMarkers
 * holds a cancel callback for each icon that MarkerStyleManager.createMarkerView is still
 * building. The public suspend functions each take the mutex, so updates, refreshes and clears run
 * one at a time; syncMarkers expects its caller to hold that lock. Markers are added inside the
 * icon callbacks, which also drop the matching loadingMarkers entry, and a cancelled build adds
 * nothing.
 */
package com.eltatra.business.fragment.markerUtil

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.ScaleAnimation
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.eltatra.business.map.marker.MarkerStyleManager
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

import android.view.animation.LinearInterpolator

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * coroutineScope is used only by createNewMarker and updateExistingMarker, to run their icon
 * callbacks on the main dispatcher.
 */
class MapMarkerManager(
    private val aMap: AMap,
    private val context: Context,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Insertion-ordered, so syncMarkers walks items in the order their keys first arrived; putting
     * an existing key again replaces the item but does not move it.
     */
    private val allData = LinkedHashMap<String, RoverMapMarkerItem>()

    // ✅ 线程安全并发 Map，用于存储已上图的 Marker
    private val cachedMarkers = ConcurrentHashMap<String, Marker>()

    /**
     * Invoking a value sets the cancelled flag captured by that key's pending icon callback, so
     * the callback returns without adding a marker.
     */
    private val loadingMarkers = ConcurrentHashMap<String, () -> Unit>()

    // ✅ 核心组件：互斥锁。保证同一时间只有一个 Marker 操作在执行！
    private val mutex = Mutex()

    /**
     * Starting z-index given to items whose zIndex is still 0 when syncMarkers reaches them.
     */
    private val defaultZIndex = 1000f
    private val fallbackZIndex = 100f

    // ✅ 懒加载动画
    private val scaleAnimation: ScaleAnimation by lazy {
        // Grows a marker from zero to full size linearly over 500 ms; one instance is shared by
        // every marker that animates.
        ScaleAnimation(0f, 1f, 0f, 1f).apply {
            setInterpolator(LinearInterpolator())
            setDuration(500)
        }
    }

    /**
     * With stored keys {a, b} and newData [b, c], key a loses its marker, its pending build and
     * its data, b is overwritten, c is appended, and syncMarkers receives [b, c]. An empty list
     * clears everything and does not call syncMarkers.
     */
    suspend fun updateMarkers(newData: List<RoverMapMarkerItem>) {
        mutex.withLock {
            Log.e("MarkerTrace", "-----newData-----")
            if (newData.isNotEmpty()) {
                Log.e("MarkerTrace", "-----newData后-----")
                // Items without a uuid add no key here and are skipped when merging.
                val newKeys = newData.mapNotNull { it.uuid }.toSet()

                // 清理不在新数据中的点
                val oldKeys = allData.keys.filterNot { it in newKeys }
                oldKeys.forEach { key ->
                    loadingMarkers[key]?.invoke()
                    loadingMarkers.remove(key)
                    cachedMarkers[key]?.remove()
                    cachedMarkers.remove(key)
                    allData.remove(key)
                }

                // 覆盖更新
                newData.forEach { item ->
                    val key = item.uuid ?: return@forEach
                    allData[key] = item
                }

                // Snapshot of every retained item, in allData order, handed to syncMarkers while
                // the lock is still held.
                val allItems = allData.values.toList()
                Log.e("MarkerTrace", "-----change-----")

                // 持锁状态下直接执行 syncMarkers，保证有序
                syncMarkers(allItems)
            } else {
                // 全部清空
                allData.clear()
                // These removals run on whatever dispatcher called updateMarkers; clearAllMarkers
                // wraps the same work in Dispatchers.Main.
                cachedMarkers.values.forEach { it.remove() }
                cachedMarkers.clear()
                loadingMarkers.values.forEach { it.invoke() }
                loadingMarkers.clear()
                Log.e("MarkerTrace", "-----null-----")
            }
        }
    }

    /**
     * For each id, cancels any pending build, removes the marker on the main dispatcher, then
     * forgets the data.
     */
    private suspend fun removeMarkersById(removeIds: List<String>) {
        mutex.withLock {
            removeIds.forEach { key ->
                loadingMarkers[key]?.invoke()
                loadingMarkers.remove(key)

                cachedMarkers.remove(key)?.let { marker ->
                    withContext(Dispatchers.Main) {
                        marker.remove()
                    }
                }
                allData.remove(key)
            }
        }
    }

    // 调用方需持有 mutex
    private suspend fun syncMarkers(allItems: List<RoverMapMarkerItem>) {
        // Reached when newData held only items without a uuid: every stored key was dropped and
        // none was added. Markers are removed, and loadingMarkers is left alone.
        if (allItems.isEmpty()) {
            cachedMarkers.values.forEach { it.remove() }
            cachedMarkers.clear()
            return
        }

        val allKeys = allItems.mapNotNull { it.uuid }.toSet()
        // Once an item in select mode is met, it and every later item still at zIndex 0 get
        // FAR_DISTANCE. For [a, b(select), c], all at 0, a gets 1000 and b and c get FAR_DISTANCE.
        // The value is written back into the item, so later passes keep it.
        var currentZIndex = defaultZIndex

        val iterator = allItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.uuid ?: continue
            if (item.isSelectMode()) {
                currentZIndex = RoverMapDetailFragment.FAR_DISTANCE
            }
            if (item.zIndex == 0f) {
                item.zIndex = currentZIndex
            }

            val existingMarker = cachedMarkers[key]

            if (existingMarker != null) {
                // The marker's object is the item set when it was added or last restyled, so it
                // holds the style it was drawn with.
                val existingItem = existingMarker.`object` as RoverMapMarkerItem
                // Only a change of currentStyleType rebuilds the icon. Otherwise only the position
                // is moved when it differs.
                if (existingItem.getCurrentStyleType() != item.getCurrentStyleType()) {
                    // 样式变化时重新生成图标
                    MarkerStyleManager.createMarkerView(
                        context,
                        item
                    ) { bitmap: Bitmap, model: RoverMapMarkerItem ->
                        if (model.getCurrentStyleType() != -1
                            && model.lat != null
                            && model.lon != null
                        ) {
                            // The icon is swapped only when the new style is not -1 and both
                            // coordinates exist; otherwise the old icon stays, but the position
                            // check below still runs.
                            existingMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            // Style 110 is pushed beneath the other markers at -1, whatever the
                            // item's own zIndex is.
                            if (model.getCurrentStyleType() == 110) {
                                existingMarker.zIndex = -1F
                            } else {
                                existingMarker.zIndex = model.zIndex
                            }
                            existingMarker.`object` = model
                            existingMarker.setAnimation(scaleAnimation)
                            existingMarker.startAnimation()
                        }

                        if (model.lat != null && model.lon != null &&
                            (existingMarker.position.latitude != model.lat ||
                                existingMarker.position.longitude != model.lon)
                        ) {
                            // The position is applied inside the icon callback, so when the style
                            // changes, the move waits for the new icon.
                            existingMarker.setPosition(LatLng(model.lat!!, model.lon!!))
                        }
                    }
                } else if (item.lat != null && item.lon != null &&
                    (existingMarker.position.latitude != item.lat ||
                        existingMarker.position.longitude != item.lon)
                ) {
                    // Same style: the icon is kept and the marker moves only when the latitude or
                    // longitude differs.
                    existingMarker.setPosition(LatLng(item.lat!!, item.lon!!))
                }
            } else {
                // A key that already has a build in flight is skipped, so two syncs in a row do
                // not add two markers for it.
                if (!loadingMarkers.containsKey(key)) {
                    val id = item.uuid ?: return
                    // A one-element array serves as the flag shared by the cancel lambda stored in
                    // loadingMarkers and the icon callback below.
                    val isCancelled = booleanArrayOf(false)
                    loadingMarkers[id] = { isCancelled[0] = true }

                    MarkerStyleManager.createMarkerView(
                        context,
                        item
                    ) { bitmap: Bitmap, originalItem: RoverMapMarkerItem ->
                        if (isCancelled[0]) {
                            loadingMarkers.remove(id)
                            return@createMarkerView
                        }

                        if (originalItem.getCurrentStyleType() != -1
                            && originalItem.lat != null
                            && originalItem.lon != null
                        ) {
                            // The title carries the uuid, and style 110 again gets z-index -1.
                            val options = MarkerOptions()
                                .position(LatLng(originalItem.lat!!, originalItem.lon!!))
                                .title(originalItem.uuid)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .zIndex(if (originalItem.getCurrentStyleType() == 110) -1f else originalItem.zIndex)
                                .anchor(originalItem.anchorU, originalItem.anchorV)

                            val marker = aMap.addMarker(options)
                            marker?.let {
                                it.`object` = originalItem
                                // Only a non-blank uuid gets a cache entry.
                                if (StringUtils2.isNotBlank(originalItem.uuid)) {
                                    cachedMarkers[originalItem.uuid!!] = it
                                }
                                it.isVisible = true
                                it.setAnimation(scaleAnimation)
                                it.startAnimation()
                            }
                        }
                        // The entry is dropped whether or not a marker was added. An item skipped
                        // for style -1 or missing coordinates can therefore be tried again on a
                        // later sync.
                        loadingMarkers.remove(id)
                    }
                }
            }
        }

        // ✅ 清理不在新列表里的废弃老点
        val oldKeys = cachedMarkers.keys.filter { it !in allKeys }
        oldKeys.forEach { key ->
            cachedMarkers.remove(key)?.remove()
        }
    }

    /**
     * Called from refreshMarkers. The callback hops to the main dispatcher through coroutineScope,
     * so the marker may appear after the mutex is released; the finally block clears the loading
     * entry on every path.
     */
    private fun createNewMarker(item: RoverMapMarkerItem) {
        Log.e("MarkerTrace", "-----createNewMarker-----")
        val id = item.uuid ?: return
        var isCancelled = false
        loadingMarkers[id] = { isCancelled = true }

        MarkerStyleManager.createMarkerView(
            context,
            item
        ) { bitmap: Bitmap, markerItem: RoverMapMarkerItem ->
            coroutineScope.launch(Dispatchers.Main) {
                if (isCancelled) {
                    loadingMarkers.remove(id)
                    return@launch
                }
                try {
                    if (markerItem.getCurrentStyleType() == -1 || markerItem.lat == null || markerItem.lon == null) {
                        loadingMarkers.remove(id)
                        return@launch
                    }
                    val options = MarkerOptions()
                        .position(LatLng(markerItem.lat!!, markerItem.lon!!))
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .zIndex(markerItem.zIndex)
                        .anchor(markerItem.anchorU, markerItem.anchorV)
                        .title(id)
                    // Here style 110 gets z-index 0, not -1, and is not raised to the top.
                    if (markerItem.getCurrentStyleType() == 110) {
                        options.zIndex(0f)
                    }
                    Log.e("MarkerTrace", "-----addMarkeraddMarkeraddMarkeraddMarkeraddMarker-----")
                    val marker = aMap.addMarker(options)
                    marker?.let {
                        it.`object` = markerItem
                        cachedMarkers[id] = it
                        it.setAnimation(scaleAnimation)
                        it.startAnimation()
                    }
                    if (markerItem.getCurrentStyleType() != 110) {
                        // Raises every other new marker above the existing ones.
                        marker?.setToTop()
                    }
                } catch (e: Exception) {
                    // Any failure while adding is logged and swallowed; the finally block still
                    // frees the key so it can be built again.
                    Log.e("MarkerTrace", "-----Exception-----")
                } finally {
                    loadingMarkers.remove(id)
                }
            }
        }
    }

    /**
     * Rebuilds the icon only when the style type changed and moves the marker when either
     * coordinate differs. Both changes are posted to the main dispatcher, so they land after this
     * method returns.
     */
    private fun updateExistingMarker(marker: Marker, newItem: RoverMapMarkerItem) {
        val oldItem = marker.`object` as? RoverMapMarkerItem ?: return
        if (!isSameStyle(oldItem, newItem)) {
            MarkerStyleManager.createMarkerView(
                context,
                newItem
            ) { bitmap: Bitmap, item: RoverMapMarkerItem ->
                coroutineScope.launch(Dispatchers.Main) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    marker.zIndex = item.zIndex
                    marker.`object` = item
                    marker.setAnimation(scaleAnimation)
                    marker.startAnimation()
                }
            }
        }
        if (marker.position.latitude != newItem.lat || marker.position.longitude != newItem.lon) {
            coroutineScope.launch(Dispatchers.Main) {
                marker.setPosition(LatLng(newItem.lat!!, newItem.lon!!))
            }
        }
    }

    /**
     * Two items count as the same style exactly when getCurrentStyleType returns equal values.
     */
    private fun isSameStyle(oldItem: RoverMapMarkerItem, newItem: RoverMapMarkerItem): Boolean {
        return oldItem.getCurrentStyleType() == newItem.getCurrentStyleType()
    }

    // 为尚未上图的数据创建 Marker，并移除已无对应数据的 Marker
    suspend fun refreshMarkers() {
        // Starts a build for each stored key that has neither a marker nor a build in flight, then
        // removes, on the main dispatcher, cached markers whose key has no data. New markers
        // appear later, when their callbacks run.
        mutex.withLock {
            for ((key, value) in allData) {
                if (!cachedMarkers.containsKey(key) && !loadingMarkers.containsKey(key)) {
                    createNewMarker(value)
                }
            }
            val staleKeys = cachedMarkers.keys.filter { !allData.containsKey(it) }
            for (key in staleKeys) {
                val marker = cachedMarkers.remove(key) ?: continue
                withContext(Dispatchers.Main) {
                    marker.remove()
                }
            }
        }
    }

    suspend fun clearAllMarkers() {
        mutex.withLock {
            // Pending builds are cancelled before the clear so that their callbacks cannot add
            // markers afterwards.
            loadingMarkers.values.forEach { it.invoke() }
            loadingMarkers.clear()
            withContext(Dispatchers.Main) {
                cachedMarkers.values.forEach { it.remove() }
            }
            cachedMarkers.clear()
            allData.clear()
        }
    }
}
