/*
 * A bottom sheet dialog that shows search result items in a horizontal ViewPager2 backed by
 * CardPagerAdapter. newInstance puts the items into the arguments, and they are read back lazily
 * on first use. Once the view exists, pager and sheet setup are posted to run after the view has
 * been laid out. setupBottomSheet fixes the peek height at 60% of the screen and gives the sheet
 * full screen height. setSheetHeight depends on that setup having run first.
 */
package com.eltatra.business.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hello.rover.R
import com.eltatra.business.search.model.HomePointSearchResultItem
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.locator.ServiceLocator

class SearchGalleryFragment : BottomSheetDialogFragment() {

    //Service
    val dataService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
    //Data
    private val mapRouteList by lazy { requireArguments().getSerializable(ARG_GALLERY_DATA) as List<HomePointSearchResultItem> }
    //Pager
    private val galleryAdapter by lazy { CardPagerAdapter(mapRouteList) { pointItem, position -> } }

    /**
     * Both heights stay zero until setupBottomSheet runs.
     */
    private var screenHeight = 0
    private var peekHeight = 0

    /**
     * Assigned only in setupBottomSheet when the sheet container is found. Reading it earlier, for
     * example through setSheetHeight, throws.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    companion object {
        private const val ARG_GALLERY_DATA = "gallery_fragment_data"

        fun newInstance(mapRouteList: List<HomePointSearchResultItem>): SearchGalleryFragment {
            return SearchGalleryFragment().apply {
                arguments = Bundle().apply {
                    // The items are copied into an ArrayList because the bundle needs a
                    // Serializable value.
                    putSerializable(ARG_GALLERY_DATA, ArrayList(mapRouteList))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.rover_map_gallery_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Base
        setupViews()
        // Posting waits until the view has been placed inside the dialog, so that the dialog's
        // sheet container can be found.
        view.post { initAfterLayout() }
    }

    private fun initAfterLayout() {
        //Horizontal
        setPagerHorizontal()
        //Adapter
        setupPager()
        //Sheet
        setupBottomSheet()
    }
    private fun setupPager() {
        // 设置Pager的适配器
        view?.findViewById<ViewPager2>(R.id.galleryVp2)?.apply {
            adapter = galleryAdapter
        }
    }
    private fun setPagerHorizontal(){
        // 设置为水平方向
        view?.findViewById<ViewPager2>(R.id.galleryVp2)?.orientation =
            ViewPager2.ORIENTATION_HORIZONTAL
    }

    private fun setupViews()  {

    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // 设置底部弹窗
    private fun setupBottomSheet() {
        val bottomSheetDialog = dialog as? BottomSheetDialog
        // design_bottom_sheet is the Material container that BottomSheetDialog wraps the
        // fragment's view in.
        val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)

        bottomSheet?.let {
            bottomSheetBehavior = BottomSheetBehavior.from(it)

            // 基本设置
            bottomSheetBehavior.isDraggable = true
            // When the sheet does not fit its contents, the expanded state takes the full parent
            // height rather than the content height.
            bottomSheetBehavior.isFitToContents = false
            bottomSheetBehavior.isHideable = false

            // 计算屏幕高度和 peekHeight
            screenHeight = resources.displayMetrics.heightPixels
            // For example, a 2400px screen gives a peek height of 1440px.
            peekHeight = (screenHeight * 0.6).toInt()

            bottomSheetBehavior.peekHeight = peekHeight

            // 先设置 Sheet 的布局高度（展开高度）
            val layoutParams = it.layoutParams
            // The sheet is made as tall as the screen so that expanding it fills the whole screen.
            layoutParams.height = screenHeight
            it.layoutParams = layoutParams

            bottomSheetBehavior.addBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // 滑动处理（slideOffset 从 -1 到 1）
                    onSlideOffset(slideOffset)
                }
            })

            bottomSheetBehavior.isHideable = false
        }
    }

    // 设置弹窗高度
    fun setSheetHeight(height: Int) {
        // The height is clamped between the peek height and the screen height. On a 2400px screen,
        // 3000 becomes 2400 and expands the sheet, while 1000 becomes 1440 and collapses it.
        val targetHeight = height.coerceIn(peekHeight, screenHeight)
        bottomSheetBehavior.peekHeight = targetHeight

        // 根据高度决定状态
        if (targetHeight == screenHeight) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
    private fun onSlideOffset(slideOffset: Float) {

    }
}
