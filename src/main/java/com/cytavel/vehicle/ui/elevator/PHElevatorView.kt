/*
 * Shows a two-pane picker: a narrow elevator list whose selection is marked by an animated
 * background, and a floor list of normal and unavailable sections, with a sticky header copy
 * (headerCeilingView) pinned over the top of the floors. Both lists share one selection, the
 * selectedIndex LiveData. Tapping an elevator sets it and smooth-scrolls the floors to the first
 * floor carrying that index, while a user drag that comes to rest sets it from the first visible
 * floor. A forever observer on selectedIndex slides the highlight, and scroll callbacks move,
 * rebind or hide the sticky header as floors pass under it. Host code drives the view through the
 * ElevatorView methods and hears about clicks and finished scrolls through the stored callbacks.
 */
package com.cytavel.vehicle.ui.elevator

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.foundation.ui.view.isVisible
import com.cytavel.vehicle.ui.elevator.adapter.ElevatorAdapter
import com.cytavel.vehicle.ui.elevator.adapter.FloorAdapter
import com.cytavel.vehicle.ui.elevator.contract.ElevatorView
import com.cytavel.vehicle.ui.elevator.contract.NormalFloorContentBinder
import com.cytavel.vehicle.ui.elevator.contract.UnavailableFloorContentBinder
import com.cytavel.vehicle.ui.elevator.header.FloorHeaderView
import com.cytavel.vehicle.ui.elevator.model.ElevatorModel
import com.cytavel.vehicle.ui.elevator.model.FloorBaseModel
import com.cytavel.vehicle.ui.elevator.model.FloorNormalModel
import com.cytavel.vehicle.ui.elevator.model.FloorUnavailableModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.cytavel.vehicle.ui.viewexposure.ExposureHelper
import com.hello.rover.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

class PHElevatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ElevatorView {

    /**
     * Host callbacks are held here; each is null until its setter runs, and the safe calls below
     * then skip it.
     */
    private var elevatorSelectedChangeCallback: ((Int) -> Unit)? = null
    private var floorItemClickCallback: ((Int, FloorBaseModel) -> Unit)? = null
    private var floorScrollFinishCallback: ((Boolean) -> Unit)? = null
    private var floorUnavailableHeaderClickCallback: ((Int, FloorUnavailableModel) -> Unit)? =
        null

    private val elevatorAdapter: ElevatorAdapter by lazy { ElevatorAdapter() }

    /**
     * The shared selection, keyed by the models' index values. An elevator at adapter position p
     * is matched to floors whose index equals p. It starts at 0, so the observer added in
     * initViews gets 0 at once.
     */
    private val selectedIndex = MutableLiveData(0)

    /**
     * Adapter position of the floor last bound into the sticky header. It is reset to the first
     * visible position whenever the list goes idle, and it stops the scroll handlers from
     * rebinding the same floor on every frame.
     */
    private var currentFloorIndex: Int = 0

    private val floorAdapter: FloorAdapter by lazy { FloorAdapter(mutableListOf()) }

    private var firstUpward = false
    private var firstDownward = false
    /**
     * True while a scroll counts as driven by the user: set on drag or by
     * scrollToLastVisibleChildPosition, and cleared at idle. Elevator taps leave it false, so
     * their scroll does not write a floor index back into selectedIndex.
     */
    private val scrollIsFirst = AtomicBoolean(false)

    /**
     * Height of the sticky header in pixels. Once the second visible floor's top comes within this
     * distance, that floor starts pushing the header up.
     */
    private val headerHeight = DensityUtils.dip2px(32)

    /**
     * One shared scroller for elevator-driven jumps; SNAP_TO_START brings the target floor's top
     * to the list's top edge. It is created on first use, after the layout has been inflated.
     */
    private val smoothScroller by lazy {
        object : LinearSmoothScroller(findViewById<OverScrollRecyclerView>(R.id.rvFloor).context) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }

    /**
     * A single translationY animator on the selection background, reused for every move so that a
     * new move can cancel one still in flight.
     */
    private val elevatorSelectedBgAni: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(findViewById(R.id.elevatorSelectBg), "translationY", 0f)
    }

    /**
     * Elevator position the highlight currently rests on. It stays null until an item view is
     * found for the first selection.
     */
    private var elevatorSelectedPosition: Int? = null

    init {
        // Inflating must come first: every later findViewById, including the lazy scroller and
        // animator, reads views from this layout.
        LayoutInflater.from(context).inflate(R.layout.view_elevator, this)
        initViews()
    }

    /**
     * 初始化View
     */
    private fun initViews() {
        initElevatorRecycler()
        initFloorView()
        initListeners()
        // Runs last, because registering the observer delivers the current value right away and
        // that needs both lists to be set up.
        observeSelectedIndex()
    }

    /**
     * 初始化电梯列表
     */
    private fun initElevatorRecycler() {
        findViewById<RecyclerView>(R.id.rvElevator)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = elevatorAdapter
            it.isNestedScrollingEnabled = true
        }
    }

    /**
     * 初始化楼层列表
     */
    private fun initFloorView() {
        findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = floorAdapter
            it.isNestedScrollingEnabled = true
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        }
    }

    /**
     * 初始化监听
     */
    private fun initListeners() {
        // 电梯选择点击
        elevatorAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, pos: Int ->
            if (selectedIndex.value != pos) {
                (adapter.data.getOrNull(pos) as? ElevatorModel)?.let {
                    elevatorSelectedChangeCallback?.invoke(pos)
                    selectedIndex.value = pos
                    // 同步楼层列表
                    scrollFloorToElevatorIndex(pos)
                }
            }
        }

        // 楼层列表滚动监听
        findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also calls onScrolled with 0,0 after a layout pass; those calls are
                // skipped so the header is only moved by real motion.
                if (dy == 0) return
                handleFloorScroll(recyclerView, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // At rest, the header state is rebuilt from scratch: the first visible
                        // position may be -1 on an empty list, which getOrNull turns into no
                        // match.
                        currentFloorIndex = getFloorFirstVisibleItemIndex()
                        // Only a user-driven scroll moves the selection to the resting floor.
                        // Floors with a null index leave it unchanged.
                        if (scrollIsFirst.get()) {
                            floorAdapter.data.getOrNull(currentFloorIndex)
                                ?.takeIf { it.index != null }
                                ?.let { floorItem ->
                                    if (selectedIndex.value != floorItem.index) {
                                        selectedIndex.value = floorItem.index ?: 0
                                    }
                                }
                        }
                        refreshFloorSelection()
                        refreshCeilingForFirstVisible()
                        // Hosts learn whether the scroll that just ended was user-driven; the flag
                        // is then cleared for the next scroll.
                        floorScrollFinishCallback?.invoke(scrollIsFirst.get())
                        scrollIsFirst.set(false)
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (!scrollIsFirst.get()) {
                            // 标记用户主动滚动
                            scrollIsFirst.set(true)
                        }
                    }
                }
            }
        })

        floorAdapter.apply {
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, pos: Int ->
                (adapter.data.getOrNull(pos) as? FloorBaseModel)?.let {
                    floorItemClickCallback?.invoke(pos, it)
                }
            }
            // Only taps on the header of an unavailable floor count. Once the callback returns, if
            // expandStatus is still not true, the list is nudged down by 50 dp, posted to its
            // queue so it runs after the current click has been handled.
            setOnItemChildClickListener { adapter, view, pos ->
                val floorUnavailableModel =
                    adapter.data.getOrNull(pos) as? FloorUnavailableModel
                floorUnavailableModel?.let {
                    if (view.id == R.id.llFloorUnavailableHeader) {
                        floorUnavailableHeaderClickCallback?.invoke(pos, it)
                        if (it.expandStatus != true) {
                            findViewById<OverScrollRecyclerView>(R.id.rvFloor).post {
                                // 展开不可用楼层时向下滚动一小段距离
                                findViewById<OverScrollRecyclerView>(R.id.rvFloor)
                                    ?.smoothScrollBy(0, DensityUtils.dip2px(50))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 监听电梯选择变化
     */
    private fun observeSelectedIndex() {
        // Equal values are dropped before posting. The update is posted to the elevator list so
        // item views can be looked up after a pending layout.
        selectedIndex.observeForever { elevatorIndex ->
            if (elevatorSelectedPosition == elevatorIndex) return@observeForever
            findViewById<RecyclerView>(R.id.rvElevator).post {
                val previousPosition = elevatorSelectedPosition
                updateElevatorSelection(previousPosition, elevatorIndex)
            }

        }
    }

    /**
     * 更新电梯选择
     */
    private fun updateElevatorSelection(previousPosition: Int?, newPosition: Int) {
        // Nothing happens, and elevatorSelectedPosition keeps its old value, when the new item has
        // no laid-out view. A later change to a visible item then animates from the old one.
        getElevatorItemTop(newPosition)?.let { newY ->
            if (previousPosition != null && previousPosition == newPosition) return
            elevatorSelectedPosition = newPosition
            // Starts from the previous item's top, or, if that item is gone or unset, from the
            // background view's layout top.
            createBgAnimator(
                getElevatorItemTop(previousPosition)?.toFloat()
                    ?: findViewById<View>(R.id.elevatorSelectBg).top.toFloat(), newY
            ).start()
        }
    }

    /***
     * 获取电梯选中背景终点
     */
    private fun getElevatorItemTop(position: Int?): Float? {
        return position?.let {
            // The adapter position is looked up through the layout manager, so this holds after
            // the elevator list has scrolled. When that item is not laid out the result is null.
            findViewById<RecyclerView>(R.id.rvElevator).layoutManager?.findViewByPosition(it)?.top?.toFloat()
        }
    }

    /**
     * 创建或更新电梯选中背景动画
     */
    private fun createBgAnimator(from: Float, to: Float): ObjectAnimator =
        elevatorSelectedBgAni.apply {
            // Cancelling first lets a quick second tap retarget the background from the given
            // start value instead of running two moves at once.
            if (isRunning) cancel()
            setFloatValues(from, to)
            // Short moves take 250 ms and longer ones 350 ms; for example, a jump from y 0 to y
            // 600 differs by 600 px and takes 350 ms.
            duration = if (abs(from - to) < 500f) 250L else 350L
        }

    /**
     * 刷新楼层选择
     */
    private fun refreshFloorSelection() {

        // Recomputes each floor's selected flag against selectedIndex. For example, with
        // selectedIndex 2 and floor indexes [0, 2, 2, null], items 1 and 2 become selected. The
        // header of a visible changed item is updated at once, and the item is then rebound.
        floorAdapter.data.forEachIndexed { i, floor ->
            val newSelected = floor.index == selectedIndex.value
            if (floor.selected != newSelected) {
                findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager?.findViewByPosition(
                    i
                )?.findViewById<FloorHeaderView>(R.id.headerView)?.modifySelectStatus(newSelected)
                floor.selected = newSelected
                floorAdapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * 处理楼层滚动
     */
    private fun handleFloorScroll(recyclerView: RecyclerView, dy: Int) {
        // Both bail-outs, no linear layout manager and no model at that position, leave the sticky
        // header as it is.
        val firstVisiblePosition =
            (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: return
        val firstVisibleViewModel = floorAdapter.getData().getOrNull(firstVisiblePosition) ?: return

        // If a view is missing, its top falls back to 0 (first) or Int.MAX_VALUE (second), so the
        // push-up branch cannot be taken without a real second view.
        val firstVisibleView =
            recyclerView.layoutManager?.findViewByPosition(firstVisiblePosition)
        val secondVisibleView =
            recyclerView.layoutManager?.findViewByPosition(firstVisiblePosition + 1)

        if (dy > 0) {
            //向上滚动
            updateCeilingOnScrollUp(
                firstVisibleView?.top ?: 0,
                secondVisibleView?.top ?: Int.MAX_VALUE,
                firstVisiblePosition,
                firstVisibleViewModel
            )
        } else if (dy < 0
        ) {
            //向下滚动
            updateCeilingOnScrollDown(
                firstVisibleView?.top ?: 0,
                secondVisibleView?.top ?: Int.MAX_VALUE,
                firstVisiblePosition,
                firstVisibleViewModel
            )
        }
    }

    /**
     * 更新吸顶
     */
    private fun updateCeilingOnScrollUp(
        firstVisibleViewTop: Int,
        secondVisibleViewTop: Int,
        firstVisiblePosition: Int,
        firstVisibleViewModel: FloorBaseModel
    ) {
        // Two cases, tested in order. If the next floor's top is within headerHeight, the header
        // is pushed up by the overlap. Otherwise, once the first floor's top has passed the top
        // edge, the header is pinned at 0 and, if this is a new floor, shown with its content. An
        // unavailable floor at the top hides the header.
        if (firstVisibleViewModel is FloorNormalModel) {
            when {
                secondVisibleViewTop <= headerHeight -> {
                    // For example, with headerHeight 96 and the second top at 40, y becomes -56,
                    // so the incoming floor's own header appears to slide the sticky one out.
                    setHeaderCeilingLayoutY(-(headerHeight - secondVisibleViewTop).toFloat())
                }

                firstVisibleViewTop <= 0 -> {
                    setHeaderCeilingLayoutY(0f)
                    if (currentFloorIndex != firstVisiblePosition) {
                        currentFloorIndex = firstVisiblePosition
                        refreshHeaderCeilingState(
                            true,
                            firstVisibleViewModel.title,
                            firstVisibleViewModel.subTitle,
                            firstVisibleViewModel.selected
                        )
                    }
                }
            }
        } else {
            refreshHeaderCeilingState(false)
        }
    }

    private fun updateCeilingOnScrollDown(
        firstVisibleViewTop: Int,
        secondVisibleViewTop: Int,
        firstVisiblePosition: Int,
        firstVisibleViewModel: FloorBaseModel
    ) {
        // Same two cases as scrolling up. In the push branch the header is also rebound to the
        // floor now on top, because when moving back, the floor coming under the header is the
        // earlier one.
        if (firstVisibleViewModel is FloorNormalModel) {
            when {
                secondVisibleViewTop <= headerHeight -> {
                    setHeaderCeilingLayoutY(-(headerHeight - secondVisibleViewTop).toFloat())
                    // 第二项顶部超过3dp时才更新吸顶内容
                    if (secondVisibleViewTop > DensityUtils.dip2px(
                            3
                        ) && currentFloorIndex != firstVisiblePosition
                    ) {
                        currentFloorIndex = firstVisiblePosition
                        // Only the content is rebound here; visibility is left unchanged.
                        findViewById<FloorHeaderView>(R.id.headerCeilingView)?.bindData(
                            firstVisibleViewModel.title,
                            firstVisibleViewModel.subTitle,
                            firstVisibleViewModel.selected
                        )
                    }
                }

                firstVisibleViewTop <= 0 -> {
                    setHeaderCeilingLayoutY(0f)
                    if (currentFloorIndex != firstVisiblePosition) {
                        currentFloorIndex = firstVisiblePosition
                        refreshHeaderCeilingState(
                            true,
                            firstVisibleViewModel.title,
                            firstVisibleViewModel.subTitle,
                            firstVisibleViewModel.selected
                        )
                    }
                }
            }
        } else {
            refreshHeaderCeilingState(false)
        }

    }

    private fun scrollFloorToElevatorIndex(pos: Int) {
        // Searches for the first floor whose index matches the elevator position; if none matches,
        // the floor list does not move.
        val firstIndex = floorAdapter.data.firstOrNull { it.index == pos }
        firstIndex?.let { item ->
            smoothScrollFloorTo(floorAdapter.data.indexOf(item))
        }
    }

    /**
     * 平滑滚动到指定位置
     */
    private fun smoothScrollFloorTo(position: Int) {
        findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager?.let { layoutManager ->
            (layoutManager as? LinearLayoutManager)?.apply {
                // The shared scroller gets a new target each time, then is handed to the layout
                // manager.
                smoothScroller.targetPosition = position
                isSmoothScrollbarEnabled = true
                startSmoothScroll(smoothScroller)
            }
        }
    }

    // 刷新初始化吸顶状态
    private fun refreshCeilingForFirstVisible() {
        // Works from currentFloorIndex, so a caller must set that field first; the idle handler
        // and setFloorData both set it before calling.
        val item = floorAdapter.data.getOrNull(currentFloorIndex) as? FloorNormalModel

        if (item == null) {
            // 若初始化项非普通楼层，确保吸顶框关闭
            refreshHeaderCeilingState(false)
            return
        }

        // If no view is found for the first visible position, the header keeps its current state.
        getFloorFirstVisibleItemView()?.let { firstView ->
            // 当第一个可见项完全显示时，吸顶框不显示
            if (firstView.top > 0) {
                refreshHeaderCeilingState(false)
            } else {
                refreshHeaderCeilingState(true, item.title, item.subTitle, item.selected)
            }
        }
    }

    /**
     * 绑定顶部悬浮框状态
     */
    private fun refreshHeaderCeilingState(
        show: Boolean,
        title: RichTextEntity? = null,
        subTitle: RichTextEntity? = null,
        selected: Boolean? = null
    ) {
        // Content is bound only when showing. Hiding keeps the old content, which the next show
        // overwrites.
        findViewById<FloorHeaderView>(R.id.headerCeilingView)?.let {
            it.isVisible(show)
            if (show) {
                it.bindData(title, subTitle, selected)
            }
        }
    }

    private fun setHeaderCeilingLayoutY(endY: Float) {

        // The check skips work when the header already sits at the target. The move itself is
        // posted, then the parent is asked to lay out again.
        if (findViewById<FloorHeaderView>(R.id.headerCeilingView)?.y == endY) {
            return
        }

        findViewById<ConstraintLayout>(R.id.parentElevatorLayout)?.let {
            it.post {
                findViewById<FloorHeaderView>(R.id.headerCeilingView)?.y = endY
                findViewById<ConstraintLayout>(R.id.parentElevatorLayout).requestLayout()
            }

        }

    }

    override fun setElevatorSelectedChangeCallback(callback: ((Int) -> Unit)?) {
        this.elevatorSelectedChangeCallback = callback
    }

    override fun setFloorItemClickCallback(callback: ((Int, FloorBaseModel) -> Unit)?) {
        this.floorItemClickCallback = callback
    }

    override fun setFloorScrollFinishCallback(callback: ((Boolean) -> Unit)?) {
        this.floorScrollFinishCallback = callback
    }

    override fun setFloorUnavailableHeaderClickCallback(
        callback: ((Int, FloorUnavailableModel) -> Unit)?
    ) {
        this.floorUnavailableHeaderClickCallback = callback
    }

    override fun setNormalFloorContentBinder(binder: NormalFloorContentBinder) {
        floorAdapter.setNormalFloorContentBinder(binder)
    }

    override fun setUnavailableFloorContentBinder(binder: UnavailableFloorContentBinder) {
        floorAdapter.setUnavailableFloorContentBinder(binder)
    }

    override fun setElevatorPaddingTopAndBottom(paddingTop: Int, paddingBottom: Int) {
        findViewById<ConstraintLayout>(R.id.parentElevatorLayout).setPadding(0, paddingTop, 0, paddingBottom)

    }

    override fun setElevatorVisible(value: Boolean) {
        findViewById<ConstraintLayout>(R.id.parentElevator)?.isVisible(value)
        findViewById<RecyclerView>(R.id.rvElevator)?.isVisible(value)
    }

    override fun setElevatorWidth(width: Int) {
        findViewById<RecyclerView>(R.id.rvElevator)?.let { elevatorRecyclerView ->
            elevatorRecyclerView.layoutParams =
                elevatorRecyclerView.layoutParams.apply {
                    // The width argument is in dp and goes through DensityUtils.dip2px before
                    // being stored.
                    this.width = DensityUtils.dip2px(width)
                }
        }
    }

    override fun setElevatorData(data: List<ElevatorModel>) {
        // The selection follows the first model flagged selected == true; when none is flagged,
        // selectedIndex keeps its current value.
        elevatorAdapter.setNewData(data)
        val targetIndex = data.firstOrNull { it.selected == true }?.index
        targetIndex?.let { index ->
            if (selectedIndex.value != index) {
                selectedIndex.value = index
            }
        }
    }

    override fun getElevatorCurrentSelectIndex(): Int {
        // Falls back to 0 only if the LiveData holds null.
        return selectedIndex.value ?: 0
    }

    override fun getElevatorFirstVisibleItemIndex(): Int {
        // -1 when the manager is not linear. When it is linear, an empty list also yields
        // RecyclerView.NO_POSITION, which is -1.
        return (findViewById<RecyclerView>(R.id.rvElevator)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: -1
    }

    override fun getElevatorLastVisibleItemIndex(): Int {
        return (findViewById<RecyclerView>(R.id.rvElevator)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
            ?: -1
    }

    override fun getElevatorRecyclerView(): RecyclerView {
        return findViewById(R.id.rvElevator)
    }

    override fun setFloorData(data: List<FloorBaseModel>, defaultDisplayIndex: Int) {
        // Setting the selection first triggers the highlight. The scroll is posted to this view's
        // queue so that it runs after the new data has been laid out.
        floorAdapter.setNewData(data)
        selectedIndex.value = defaultDisplayIndex
        post {
            val index = selectedIndex.value ?: 0
            scrollFloorToElevatorIndex(index)
            // At index 0 the sticky header is also refreshed here, from currentFloorIndex, without
            // waiting for an idle scroll state.
            if (index == 0) {
                refreshCeilingForFirstVisible()
            }

        }
    }

    override fun scrollFloorToTargetPosition(index: Int) {
        smoothScrollFloorTo(index)
    }

    override fun refreshFloorItemDate(data: FloorBaseModel, pos: Int) {
        floorAdapter.setData(pos, data)
    }

    override fun getFloorFirstVisibleItemView(): View? {
        // With no visible item, the index is -1 and findViewByPosition gives null.
        return findViewById<OverScrollRecyclerView>(R.id.rvFloor).layoutManager?.findViewByPosition(
            getFloorFirstVisibleItemIndex()
        )
    }

    override fun getFloorFirstVisibleItemIndex(): Int {
        return (findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: -1
    }

    override fun getFloorLastVisibleItemIndex(): Int {
        return (findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
            ?: -1
    }

    override fun getFloorFirstVisibleChildItemIndex(): Int {
        val mFloorFirstVisibleItemIndex = getFloorFirstVisibleItemIndex()
        // Looks inside the first visible floor for its nested rvContentList and returns that
        // list's first visible child position. It returns -1 if any link in the chain is missing.
        return if (mFloorFirstVisibleItemIndex >= 0) {
            (((findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                mFloorFirstVisibleItemIndex
            )?.findViewById<RecyclerView>(R.id.rvContentList)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: -1)
        } else {
            -1
        }
    }

    override fun getFloorLastVisibleChildItemIndex(): Int {
        val mFloorLastVisibleItemIndex = getFloorLastVisibleItemIndex()
        // Mirror of the above, using the last visible floor and the last visible child inside it.
        return if (mFloorLastVisibleItemIndex >= 0) {
            (((findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                mFloorLastVisibleItemIndex
            )?.findViewById<RecyclerView>(R.id.rvContentList)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                ?: -1)
        } else {
            -1
        }
    }

    override fun scrollToLastVisibleChildPosition(targetParent: Int, lastChildPosition: Int) {

        // Marked as user-driven, so when this scroll comes to rest, the selection follows the
        // floor it lands on and the finish callback receives true.
        scrollIsFirst.set(true)
        val smoothScroller = object : LinearSmoothScroller(
            findViewById<OverScrollRecyclerView>(R.id.rvFloor).context
        ) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return (findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager as? LinearLayoutManager)?.computeScrollVectorForPosition(
                    targetPosition
                )
            }

            // Scrolling takes three times as long as the default speed for the same distance.
            override fun calculateTimeForScrolling(dx: Int): Int {
                return super.calculateTimeForScrolling(dx) * 3
            }

            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_END
            }

            // Overrides the snap offset. boxEnd - viewEnd alone would align the floor's bottom
            // with the list's bottom. The extra term adds the gap from the child's bottom to the
            // content list's bottom, less half the child's height. For example, box end 1000 and
            // view end 1300 give -300; with list bottom 800, child bottom 500 and height 100, the
            // extra term is 250, so dt is -50.
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                val contentList =
                    (findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                        targetParent
                    )?.findViewById<RecyclerView>(R.id.rvContentList)
                val childTop =
                    (contentList?.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                        lastChildPosition
                    )?.let { child ->
                        contentList.bottom - child.bottom - (child.height / 2)
                    }

                // If the target floor or child is not laid out, the extra term is 0 and this
                // becomes a plain snap to the end.
                return boxEnd - viewEnd + (childTop ?: 0)
            }
        }
        (findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.layoutManager as? LinearLayoutManager)?.apply {
            smoothScroller.targetPosition = targetParent
            isSmoothScrollbarEnabled = true
            startSmoothScroll(smoothScroller)
        }
    }

    override fun setFloorScrollFirstUpward(value: Boolean) {
        this.firstUpward = value
    }

    override fun setFloorScrollFirstDownward(value: Boolean) {
        this.firstDownward = value
    }

    override fun getFloorRecyclerView(): RecyclerView {
        return findViewById<OverScrollRecyclerView>(R.id.rvFloor)
    }

    override fun getFloorMeasuredHeight(): Int {
        return findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.measuredHeight ?: 0
    }

    override fun getVisibleFloorIndex(
        limitationArea: Rect,
        threshold: Float
    ): List<Pair<Int, List<Int>>> {
        // Each floor visible in limitationArea is checked with threshold 0f. Its nested content
        // list is then checked with the caller's threshold. The result pairs each floor position
        // with its visible child positions, and floors without rvContentList are skipped.
        if (findViewById<OverScrollRecyclerView>(R.id.rvFloor) == null) return emptyList()
        val list = mutableListOf<Pair<Int, List<Int>>>()

        ExposureHelper.getVisiblePositions(
            findViewById(R.id.rvFloor),
            0f,
            limitationArea
        ).forEach {
            // The lookup goes through the adapter's view-by-position helper on rvFloor, using the
            // position from the outer visibility pass.
            val viewByPosition = floorAdapter
                .getViewByPosition(findViewById(R.id.rvFloor), it.toInt(), R.id.rvContentList)
            (viewByPosition as? RecyclerView)?.let { view ->
                list.add(
                    Pair(
                        it.toInt(),
                        ExposureHelper.getVisiblePositions(view, threshold, limitationArea)
                    )
                )
            }

        }
        return list

    }

    override fun getTargetChildItemVisibility(floorIndex: Int, childIndex: Int): Boolean {
        val rvFloorContentView =
            floorAdapter.getViewByPosition(
                findViewById(R.id.rvFloor),
                floorIndex,
                R.id.rvContentList
            )
        // If the floor's content list is not available, the child counts as not visible.
        if (rvFloorContentView == null) {
            return false
        }
        val lastVisibleItemPosition =
            (((rvFloorContentView as? RecyclerView)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition())
                ?: -1
        // A child counts as visible once the content list has shown it or scrolled past it. For
        // example, with the last visible child at position 4, childIndex 3 gives true and
        // childIndex 5 gives false.
        return lastVisibleItemPosition >= childIndex
    }

    override fun enableFloorSlideUp(enable: Boolean) {
        findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.setEnableSlideUp(enable)
    }

    override fun enableDropDown(enable: Boolean) {
        findViewById<OverScrollRecyclerView>(R.id.rvFloor)?.setEnableDropDown(enable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

}
