/*
 * Shows a bottom-sheet dialog with two tabbed lists, points and routes, fed from lists held in
 * weak references in companion state that newInstance fills before the fragment is shown. When the
 * view is created, onViewCreated loads the cached lists into the adapters. A posted task then
 * wires the recyclers, the tab and delete-mode buttons and the sheet behavior, in that order. A
 * ViewFlipper shows page 0 for points, page 1 for routes, and page 2 when the chosen tab's cached
 * list is null or empty. In delete mode the selected items become PointItem entries sent through
 * dataService.uploadPoints; on success the selection listener gets true and the sheet closes.
 */
package com.eltatra.business.map.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hello.rover.R
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.map.RoverMapContentListAdapter
import com.eltatra.business.map.RoverMapRouteListAdapter
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.image.click500
import com.eltatra.business.map.image.setTouchExpandArea
import com.eltatra.business.map.image.show
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.track.RoverTrackActivity
import com.eltatra.support.scope.ServiceLocator
import java.lang.ref.WeakReference

class RoverMapListFragment : BottomSheetDialogFragment() {

    /**
     * Looked up when the fragment object is constructed; the `as` cast throws ClassCastException
     * if the registered service is of another type.
     */
    val dataService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
    /**
     * requireArguments throws if the fragment was created without a Bundle; a missing key falls
     * back to "".
     */
    private val mapId: String by lazy { requireArguments().getString(ARG_MAP_ID) ?: "" }
    /**
     * When false, selectTab leaves the delete and tips bars as they were instead of showing the
     * tips bar.
     */
    private val isFromMy: Boolean by lazy { requireArguments().getBoolean(ARG_IS_FROM_MY) }
    /**
     * Backing list handed to the content adapter on creation; the cached points reach the adapter
     * through replaceItems in loadCachedData.
     */
    private val points = ArrayList<PointItem>()
    private val routes = ArrayList<RoverTrackItem>()
    /**
     * Built lazily and first touched in loadCachedData, so it exists and holds data before
     * setupRecyclerViews attaches it.
     */
    private val contentAdapter: RoverMapContentListAdapter by lazy {
        RoverMapContentListAdapter(points) { pointItem, _ ->
            // 内容项点击：跳转到详情页
            RoverPointDetailActivity.launch(requireContext(), pointItem)
        }
    }
    private val routeAdapter: RoverMapRouteListAdapter by lazy {
        RoverMapRouteListAdapter(routes) { pointItem, _ ->
            // 路线项点击：跳转到轨迹详情页
            RoverTrackActivity.start(requireContext(), pointItem)
        }
    }
    /**
     * Set only inside setupBottomSheet. setSheetPeek reads it, so calling setSheetPeek before that
     * posted setup runs, or when the dialog has no sheet container, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    /**
     * Pixel heights, zero until setupBottomSheet fills them.
     */
    private var screenHeight = 0
    private var minPeekHeight = 0
    /**
     * Invoked with true only after a successful delete upload, just before dismiss.
     */
    private var selectionListener: ((Boolean) -> Unit)? = null


    fun setSelectionListener(listener: (Boolean) -> Unit) {
        this.selectionListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs synchronously, so the lazy adapters are created and filled before the posted setup
        // attaches them.
        loadCachedData()
        // These steps run later on the main thread in this order: the adapters are attached to the
        // recyclers before initView calls selectTab(0), and the sheet behavior is configured last.
        view.post {
            setupRecyclerViews()
            initView()
            setupBottomSheet()
        }


    }

    private fun loadCachedData() {
        getCachedPoints()?.let { contentAdapter.replaceItems(it) }
        getCachedRoutes()?.let { routeAdapter.setItems(it.toMutableList()) }
    }

    private fun initView() {

        // 默认选中地址Tab
        selectTab(0)

        // Switches only when page 0 is not shown, so a second tap while on the address list does
        // nothing; from the empty page 2 it runs selectTab(0) again.
        requireView().findViewById<TextView>(R.id.addressTv).click500 {
            // 切换到地址Tab
            if (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild != 0) {
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
                    .inAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.flipper_in_left)
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
                    .outAnimation = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.flipper_out_right
                )
                selectTab(0)
            }
        }

        // Switches when the flipper is on neither page 1 nor page 2, or when the route tab is not
        // highlighted. For example, with no cached points the address tab shows page 2, and the
        // second clause still lets a tap here move to the routes.
        requireView().findViewById<TextView>(R.id.mapLineTv).click500 {
            // 切换到路线Tab
            if ((requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
                    .displayedChild != 1 && requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
                    .displayedChild != 2) || !requireView().findViewById<TextView>(R.id.mapLineTv).isSelected
            ) {
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
                    .inAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.flipper_in_right)
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
                    .outAnimation = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.flipper_out_left
                )

                selectTab(1)
            }
        }

        // 删除按钮
        requireView().findViewById<ImageView>(R.id.deleteIv).setTouchExpandArea(20)
        // Any page other than 0, including the empty page 2, puts the route adapter into edit
        // mode.
        requireView().findViewById<ImageView>(R.id.deleteIv).click500 {
            requireView().findViewById<LinearLayout>(R.id.deleteLL).show(true)
            requireView().findViewById<LinearLayout>(R.id.deleteTipsLL).show(false)
            // 进入删除模式
            if (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild == 0) {
                contentAdapter?.setSelectAllMode(true)
            } else {
                routeAdapter?.setEditMode(true)
            }
        }

        // 全选按钮
        requireView().findViewById<TextView>(R.id.allSelectTv).setTouchExpandArea(20)
        // Shows the confirm button at once, before any selection callback; the current page
        // decides which adapter selects all.
        requireView().findViewById<TextView>(R.id.allSelectTv).click500 {
            requireView().findViewById<TextView>(R.id.comfirmTv).show(true)
            if (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild == 0) {
                contentAdapter?.selectAll()
            } else {
                routeAdapter?.selectAll()
            }
        }

        // 取消按钮
        requireView().findViewById<TextView>(R.id.cancelTv).setTouchExpandArea(20)
        // Leaves delete mode: the tips bar returns and the current page's adapter drops its
        // selection.
        requireView().findViewById<TextView>(R.id.cancelTv).click500 {
            requireView().findViewById<LinearLayout>(R.id.deleteLL).show(false)
            requireView().findViewById<LinearLayout>(R.id.deleteTipsLL).show(true)
            // 取消删除模式
            if (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild == 0) {
                contentAdapter?.cancelSelection()
            } else {
                routeAdapter?.clearSelection()
            }
        }

        // 确认按钮
        requireView().findViewById<TextView>(R.id.comfirmTv).setTouchExpandArea(20)
        // If uploadPoints reports failure nothing happens, so the sheet stays open in delete mode
        // with the selection kept.
        requireView().findViewById<TextView>(R.id.comfirmTv).click500 {
            // 确认删除选中项
            var modelList = mutableListOf<PointItem>()
            if (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild == 0) {
                modelList = contentAdapter.getSelectedItems().toMutableList()
            } else {
                // Each route becomes a PointItem whose contentId is the first non-empty value of
                // originGuid, guid and contentId, falling back to relId even when that is empty
                // too; contentType is copied as is.
                for (item in routeAdapter.getSelectedItems()) {
                    val pointItem = PointItem()
                    if (StringUtils2.isNotEmpty(item.originGuid)) {
                        pointItem.contentId = item.originGuid
                    } else if (StringUtils2.isNotEmpty(item.guid)) {
                        pointItem.contentId = item.guid
                    } else if (StringUtils2.isNotEmpty(item.contentId)) {
                        pointItem.contentId = item.contentId
                    } else {
                        pointItem.contentId = item.relId
                    }
                    pointItem.contentType = item.contentType
                    modelList.add(pointItem)
                }
            }
            // On success the listener is told and the sheet closes; the call is made even with an
            // empty modelList.
            dataService.uploadPoints(modelList) { success, _ ->
                if (success) {
                    selectionListener?.invoke(true)
                    dismiss()
                }
            }

        }

        // Both adapters drive the same confirm button, so its visibility follows whichever adapter
        // reported last.
        contentAdapter.setOnSelectAllChanged { hasSelection ->
            // 更新确认按钮状态
            requireView().findViewById<TextView>(R.id.comfirmTv).show(hasSelection)
        }

        routeAdapter.setSelectionListener { hasSelection ->
            // 更新确认按钮状态
            requireView().findViewById<TextView>(R.id.comfirmTv).show(hasSelection)
        }

    }

    /**
     * Attaches layout managers and the lazy adapters to both lists; the safe calls skip a list
     * whose id lookup returns null.
     */
    private fun setupRecyclerViews() {
        // 地址列表
        requireView().findViewById<RecyclerView>(R.id.mapListFragRV)?.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.mapListFragRV)?.isNestedScrollingEnabled = true
        requireView().findViewById<RecyclerView>(R.id.mapListFragRV)?.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        requireView().findViewById<RecyclerView>(R.id.mapListFragRV)?.adapter = contentAdapter

        // 路线列表
        requireView().findViewById<RecyclerView>(R.id.routeRV)?.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.routeRV)?.isNestedScrollingEnabled = true
        requireView().findViewById<RecyclerView>(R.id.routeRV)?.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        requireView().findViewById<RecyclerView>(R.id.routeRV)?.adapter = routeAdapter
    }

    /**
     * Clears both tab highlights and both adapters' selections before choosing a page. Emptiness
     * is judged from the companion cache, not the adapters, and a null cache counts as empty: for
     * example, when the cached route list is gone, tab 1 shows page 2 and hides both bars.
     */
    private fun selectTab(i: Int) {
        requireView().findViewById<TextView>(R.id.addressTv).isSelected = false
        requireView().findViewById<TextView>(R.id.mapLineTv).isSelected = false

        contentAdapter?.cancelSelection()
        routeAdapter?.clearSelection()

        if (i == 0) {
            requireView().findViewById<TextView>(R.id.addressTv).isSelected = true
            // 切换到地址Tab
            if (getCachedPoints().isNullOrEmpty()) {
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 2
                requireView().findViewById<LinearLayout>(R.id.deleteLL).show(false)
                requireView().findViewById<LinearLayout>(R.id.deleteTipsLL).show(false)
            } else {
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 0
                // The tips bar appears only for sheets opened with isFromMy set; otherwise bar
                // visibility is left unchanged.
                if (isFromMy) {
                    requireView().findViewById<LinearLayout>(R.id.deleteLL).show(false)
                    requireView().findViewById<LinearLayout>(R.id.deleteTipsLL).show(true)
                }
            }

        } else {
            // 切换到路线Tab
            if (getCachedRoutes().isNullOrEmpty()) {
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 2
                requireView().findViewById<LinearLayout>(R.id.deleteLL).show(false)
                requireView().findViewById<LinearLayout>(R.id.deleteTipsLL).show(false)
            } else {
                requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 1
                if (isFromMy) {
                    requireView().findViewById<LinearLayout>(R.id.deleteLL).show(false)
                    requireView().findViewById<LinearLayout>(R.id.deleteTipsLL).show(true)
                }
            }

            requireView().findViewById<TextView>(R.id.mapLineTv).isSelected = true
        }
    }


    /**
     * Runs only when the dialog is a BottomSheetDialog with a design_bottom_sheet container;
     * otherwise nothing here happens and bottomSheetBehavior stays unset.
     */
    private fun setupBottomSheet() {
        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet).apply {
                    // 1. 允许拖动
                    isDraggable = true

                    // 2. 不按内容高度适配
                    isFitToContents = false

                    // 3. 将隐藏状态设为false，防止完全隐藏
                    isHideable = false
                }
                val displayMetrics = resources.displayMetrics
                screenHeight = displayMetrics.heightPixels
                // 默认peek高度为屏幕高度的60%
                minPeekHeight = (screenHeight * 0.6).toInt()
                // With heightPixels 2000 the peek is (2000 * 0.6).toInt() = 1200, which is also
                // the floor that setSheetPeek keeps.
                bottomSheetBehavior.peekHeight = minPeekHeight

                // The container is made a full screen tall, so with isFitToContents false the
                // expanded state spans the whole screen height.
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = screenHeight
                bottomSheet.layoutParams = layoutParams

                // Dismisses if the sheet ever reaches STATE_HIDDEN; slide offsets go to
                // onSlideOffset, whose body is empty.
                bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // 隐藏时关闭弹窗
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        onSlideOffset(slideOffset)
                    }
                })

                bottomSheetBehavior.isHideable = false
            }
    }

    private fun onSlideOffset(slideOffset: Float) {
    }

    /**
     * Supplies the style the dialog is built with.
     */
    override fun getTheme() = R.style.BottomSheetDialogTheme

    // 确保高度不小于屏幕高度的60%
    fun setSheetPeek(height: Int) {
        // Clamps into [minPeekHeight, screenHeight]. With 1200 and 2000, a height of 800 becomes
        // 1200 and collapses, 1500 stays 1500 and collapses, and 2500 becomes 2000 and expands.
        val newHeight = height.coerceIn(minPeekHeight, screenHeight)
        bottomSheetBehavior.peekHeight = newHeight

        if (newHeight == screenHeight) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    /**
     * Companion fields are shared by every instance, so a later newInstance replaces the lists an
     * earlier sheet reads.
     */
    companion object {
        private const val ARG_MAP_ID = "MAP_ID"
        private const val ARG_IS_FROM_MY = "isFromMy"
        /**
         * Weak references keep the lists only while something else holds them strongly; once they
         * are collected, the getters return null and the tabs show the empty page.
         */
        private var cachedPoints: WeakReference<MutableList<PointItem>>? = null
        private var cachedRoutes: WeakReference<List<RoverTrackItem>>? = null
        private var cacheDirty = false
        /**
         * Set only by cachePoints and reset by clearCache.
         */
        private var cacheTime = 0L
        private const val CACHE_TIMEOUT_MS = 5 * 60 * 1000

        /**
         * Null lists become new empty ArrayLists. The arguments Bundle carries only the id and the
         * flag, while the lists go to the shared companion cache.
         */
        fun newInstance(
            mapId: String,
            points: MutableList<PointItem>?,
            routes: List<RoverTrackItem>?,
            isFromMy: Boolean = false
        ): RoverMapListFragment {
            return RoverMapListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MAP_ID, mapId)
                    putBoolean(ARG_IS_FROM_MY, isFromMy)
                }
                cachePoints(points ?: ArrayList())
                cacheRoutes(routes ?: ArrayList())
            }
        }
    }

    /**
     * Resets the shared cache for every instance, not only this one.
     */
    fun clearCache() {
        cachedPoints = null
        cachedRoutes = null
        cacheDirty = false
        cacheTime = 0L
    }

    private fun cachePoints(items: MutableList<PointItem>) {
        cachedPoints = WeakReference(items)
        cacheTime = System.currentTimeMillis()
    }

    private fun getCachedPoints(): MutableList<PointItem>? {
        return cachedPoints?.get()
    }



    private fun getCachedRoutes(): List<RoverTrackItem>? {
        return cachedRoutes?.get()
    }
    /**
     * Removes in place from the cached list every point whose contentId equals any contentId in
     * otherList, so the list passed to newInstance changes too. For example, cached [A, B, C] and
     * other [B] leave [A, C], which is returned; returns null when no cached list remains.
     */
    fun removeMatchingPoints(otherList: List<PointItem>): List<PointItem>? {

        getCachedPoints()?.filter { item1 ->
            otherList.any { item2 ->
                item2.contentId == item1.contentId
            }
        }?.toSet()?.let { getCachedPoints()?.removeAll(it) }

        return getCachedPoints()
    }





    /**
     * Stores only a weak reference, so the route list survives only while the caller keeps a
     * strong one.
     */
    private fun cacheRoutes(items: List<RoverTrackItem>) {
        cachedRoutes = WeakReference(items)


    }


}
