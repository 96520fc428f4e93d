/*
 * Drives a search screen in which edits to the text field show or hide a keyword-suggestion panel
 * and request suggestions, while a search saves the term to a semicolon-joined recent-search
 * string in GlobalCache and opens a result view. Lists of recent terms, city navigation items and
 * hot points fill the idle screen, with navigation items and hot points loaded once the view is
 * created. All remote queries go through one service taken from ServiceLocator and carry the guid
 * read from the activity intent. Tapping a recent term, navigation item or suggestion ends in
 * gotoSearch.
 */
package com.eltatra.business.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.viewkit.util.ViewVisibilityUtils
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.RoverNavItem
import com.eltatra.business.search.widget.RoverSearchResultView
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.GlobalCache

class RoverFindSearchFragment : BaseFragment() {

    /**
     * Looked up when the fragment is constructed, so the cast throws at that point if the located
     * object is not a RoverMainService.
     */
    val userRelationService_USERRELATION_DATESERVICE =
        ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService

    // 从页面intent中读取的guid
    var guid = ""

    override fun getContentViewId(): Int {
        return R.layout.fragment_find_search_main_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        //点击清除最近搜索记录
        requireView().findViewById<ImageView?>(R.id.search_clear_do)?.setOnClickListener {
            // An empty stored value clears the history, and the recent group is hidden directly by
            // passing null instead of reading the cache back.
            GlobalCache.INSTANCE.putValue(
                "rover_recent_search",
                "",
            )
            showRecentSearches(null)
        }
        // The checks run from the topmost layer down, so each back press closes only one layer and
        // the activity finishes only when neither panel is visible.
        requireView().findViewById<RelativeLayout?>(R.id.search_back_group)?.setOnClickListener {

            //先执行当前页面, 当前页面显示, 则隐藏当前页面
            if (requireView().findViewById<RoverSearchResultView>(R.id.search_result_view).visibility == View.VISIBLE) {
                requireView().findViewById<RoverSearchResultView?>(R.id.search_result_view)
                    ?.let { it1 -> ViewUtil.hide(it1) }
                return@setOnClickListener
            }

            //然后执行上层页面, 上层页面显示, 则隐藏, 并且清空输入框文字
            if (requireView().findViewById<FrameLayout>(R.id.search_hint_result_root_view).visibility == View.VISIBLE) {
                requireView().findViewById<FrameLayout?>(R.id.search_hint_result_root_view)
                    ?.let { it1 -> ViewUtil.hide(it1) }
                // Clearing the text also fires afterTextChanged with blank input, which hides the
                // suggestion panel a second time.
                requireView().findViewById<EditText?>(R.id.map_search_edittext)
                    ?.setText("")
                return@setOnClickListener
            }

            requireActivity().finish()
        }

        // Blank input is ignored here, before gotoSearch runs its own hasText check.
        requireView().findViewById<RelativeLayout?>(R.id.search_right_do)?.setOnClickListener {
            //执行搜索
            if (requireView().findViewById<EditText?>(R.id.map_search_edittext)?.text.isNullOrBlank()) {
                return@setOnClickListener
            }
            gotoSearch(requireView().findViewById<EditText?>(R.id.map_search_edittext)?.text.toString())
        }

        //输入框文本改变事件
        requireView().findViewById<EditText?>(R.id.map_search_edittext)?.addTextChangedListener(
            (object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Runs after every edit, including setText calls from code, so each non-blank
                // change starts a new suggestion query.
                override fun afterTextChanged(editable: Editable?) {
                    //执行搜索关键字联想
                    //如果输入为空
                    if (editable.isNullOrBlank()) {
                        //隐藏联想关键字结果页面
                        requireView().findViewById<FrameLayout?>(R.id.search_hint_result_root_view)
                            ?.let { it1 ->
                                ViewUtil.hide(
                                    it1
                                )
                            }
                        return
                    }
                    //如果输入不为空
                    //显示联想关键字结果页面
                    requireView().findViewById<FrameLayout?>(R.id.search_hint_result_root_view)
                        ?.let { it1 ->
                            ViewUtil.show(
                                it1
                            )
                        }

                    //查询关键字联想并显示
                    fetchKeywordsResults(editable.toString())
                }
            })
        )

        // 城市代码
        val cityCode = activity?.intent?.getStringExtra("cityCode")

        // Falls back to an empty guid when the intent lacks one; this value goes into every
        // suggestion and search request.
        guid = activity?.intent?.getStringExtra("guid") ?: ""

        //查询城市导航项列表
        userRelationService_USERRELATION_DATESERVICE.queryNavItems(
            9,
            cityCode ?: "",
        ) { it1, ere ->
            if (it1) {
                // Shown only when the callback's first argument is true; a null list in that case
                // just empties the container.
                showDajiaList(ere)
            }
        }

        //查询城市热点
        userRelationService_USERRELATION_DATESERVICE.queryOperationPoints(
            cityCode ?: "",
        ) { _, ere ->
            if (ere == null) {
                // A null reply leaves the hot-point list as it was.
                return@queryOperationPoints
            }
            initHotPoiListView(
                ere
            )
        }

    }

    /**
     * 联想搜索
     */
    fun fetchKeywordsResults(key: String) {
        // Replies can arrive out of order, so a reply is shown only while its key still matches
        // the input.
        userRelationService_USERRELATION_DATESERVICE.searchPoiKeywordsByCity(
            key,
            guid,
        ) { _, ere ->
            if (ere != null && key == view?.findViewById<EditText?>(R.id.map_search_edittext)?.text?.toString()) {
                // Null entries are dropped before binding, and tapping a suggestion runs a full
                // search with its name.
                val adapter = PoiSearchResultAdapter(ere.filterNotNull()) {
                    gotoSearch(it.name)
                }
                // 创建LinearLayoutManager布局管理器，设置为垂直方向布局
                val layoutManager = LinearLayoutManager(requireContext())
                // 将适配器 携带数据
                view?.findViewById<RecyclerView>(
                    R.id.search_hint_result_recycler
                )
                    ?.apply {
                        // 设置适配器
                        this.adapter = adapter
                    }

                // Each accepted reply installs a new adapter and layout manager instead of
                // updating the existing ones.
                view?.findViewById<RecyclerView>(
                    R.id.search_hint_result_recycler
                )
                    ?.apply {
                        // 设置RecyclerView布局管理器为layoutManager
                        this.layoutManager = layoutManager
                    }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    /**
     * History is reloaded from the cache on every resume, so the list matches the stored string
     * after returning from another screen.
     */
    override fun onResume() {
        super.onResume()

        //显示最近的搜索记录
        showRecentSearches(
            getRecentSearches()
        )
    }

    /**
     * The reply can arrive after the view is gone; without this guard requireContext and the view
     * lookups below would run against a destroyed view.
     */
    private fun initHotPoiListView(it: List<OperationPoint>) {
        if (view == null) return

        // 根据热点数据与PoiDataAdapter组织界面布局
        val adapter = PoiDataAdapter(it)

        // 创建LinearLayoutManager布局管理器，设置为垂直方向布局
        val layoutManager = LinearLayoutManager(requireContext())

        // 将适配器 携带数据
        view?.findViewById<RecyclerView>(
            R.id.search_hot_point_recycler
        )
            ?.apply {
                // 设置PoiDataAdapter适配器
                this.adapter = adapter
            }

        view?.findViewById<RecyclerView>(
            R.id.search_hot_point_recycler
        )
            ?.apply {
                // 设置RecyclerView布局管理器为layoutManager
                this.layoutManager = layoutManager
            }

        // Clicks with a null point or a blank guid are ignored; otherwise the detail screen opens
        // with a PointItem holding the point's guid, name and the point itself.
        adapter.setOnPoiClickListener { operationPoint ->
            if (operationPoint == null) {
                return@setOnPoiClickListener
            }

            if (operationPoint.guid.isNullOrBlank()) {
                return@setOnPoiClickListener
            }

            RoverPointDetailActivity.launch(
                requireContext(),
                PointItem().apply {
                    guid = operationPoint.guid
                    name = operationPoint.name
                    this.operationPoint = operationPoint
                },
            )
        }
    }

    /**
     * 搜索查询结果
     */
    fun gotoSearch(words: String?) {
        //检测是否合法输入
        if (StringUtils2.hasText(words)) {

            //保存搜索记录
            saveRecentSearch(words!!)

            //关闭关键字联想页面
            view?.findViewById<FrameLayout?>(R.id.search_hint_result_root_view)
                ?.let { ViewUtil.hide(it) }

            //展示搜索结果页面
            view?.findViewById<RoverSearchResultView?>(R.id.search_result_view)
                ?.let { ViewUtil.show(it) }

            //初始化搜索结果标签
            view?.findViewById<RoverSearchResultView?>(R.id.search_result_view)
                ?.initTabs()

            //打开loadingView
            showLoading()

            //查询搜索结果
            userRelationService_USERRELATION_DATESERVICE.searchRover(
                words,
                guid,
            ) { _, master ->

                hideLoading()

                //如果结果不为空
                if (master != null) {
                    // Before this request, gotoSearch has saved the term, hidden suggestions,
                    // shown the result view, reset its tabs and shown loading; loading is hidden
                    // on every reply, but data is applied only when non-null.
                    view?.findViewById<RoverSearchResultView?>(R.id.search_result_view)
                        ?.updateData(master)
                }
            }
        }
    }

    /**
     * 保存最近的搜索记录
     */
    fun saveRecentSearch(words: String) {
        // Any exception while reading, merging or saving is swallowed, which skips both the save
        // and the list refresh.
        try {
            val recent: MutableList<String> = mutableListOf()

            //获取最近搜索
            val data = GlobalCache.INSTANCE.getValue(
                "rover_recent_search",
                ""
            )

            //循环当前列表, 整合最新的key数据( 生成新的value=key1;key2;key3;key4 )
            if (StringUtils2.hasText(data)) {
                // Splits the stored string and keeps every term except the new one, so a repeated
                // search does not leave a duplicate.
                data.split(";").forEach {
                    // The match is exact and case-sensitive, so terms that differ only in case are
                    // both kept.
                    if (it != words) {
                        recent.add(it)
                    }
                }
            }
            // Worked example: stored "a;b;c" and a search for "b" gives [a, c], then [b, a, c],
            // saved as "b;a;c"; the list has no length limit.
            recent.add(0, words)

            //保存最近搜索
            val recentString = recent.joinToString(";")
            //缓存最近搜索
            GlobalCache.INSTANCE.putValue(
                "rover_recent_search",
                recentString
            )
            //刷新最近搜索记录
            showRecentSearches(
                recent
            )

        } catch (e: Exception) {
        }
    }

    /**
     * 显示最近搜索记录
     */
    private fun showRecentSearches(list: List<String>?) {
        // A null or empty list hides the whole recent group and adds no rows.
        if (list.isNullOrEmpty()) {
            view?.findViewById<ConstraintLayout?>(R.id.search_recent_group)?.let { ViewVisibilityUtils.hide(it) }
            //隐藏
            return
        }

        //显示
        view?.findViewById<ConstraintLayout?>(R.id.search_recent_group)?.let { ViewUtil.show(it) }

        // Old rows are removed first so that repeated calls do not stack duplicate entries.
        view?.findViewById<LinearLayout?>(R.id.search_recent_group_content)
            ?.removeAllViews()

        list.forEach {
            // The container is passed only for layout parameters; attachToRoot is false because
            // the row is added explicitly below.
            val itemView =
                LayoutInflater.from(context).inflate(
                    R.layout.rover_search_item_layout,
                    view?.findViewById(
                        R.id.search_recent_group_content
                    ),
                    false
                )
            // Each row keeps its own term, and tapping it searches again, which moves that term to
            // the front of the history.
            itemView.findViewById<TextView>(R.id.search_item_name).text = it


            //具体点击事件
            itemView.setOnClickListener { _ ->
                gotoSearch(it)
            }

            //添加
            requireView().findViewById<LinearLayout>(
                R.id.search_recent_group_content
            ).addView(itemView)
        }
    }

    /**
     * 获取最近搜索记录
     */
    fun getRecentSearches(): List<String>? {
        // Returns null when the stored value has no text or reading fails; split keeps empty
        // segments, so "a;;b" yields ["a", "", "b"].
        try {
            val recent =
                GlobalCache.INSTANCE.getValue(
                    "rover_recent_search",
                    ""
                )
            //如果有值则继续, 没值直接返回null
            if (StringUtils2.hasText(recent)) {
                //切割后生成list
                val split = recent.split(";")
                // Copies the split terms in stored order, so the most recent term comes first.
                return mutableListOf<String>().apply {
                    split.forEach {
                        //遍历, 添加到列表当中
                        add(it)
                    }
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 显示城市导航项列表
     */
    private fun showDajiaList(list: List<RoverNavItem>?) {
        // Guards against a reply that lands after the view is destroyed.
        if (view == null) return

        // The container is emptied before repopulating, so a null list leaves it blank.
        view?.findViewById<LinearLayout?>(
            R.id.search_dajia_group_content
        )?.removeAllViews()

        //如果list为空, 直接返回
        list?.forEach {
            // Rows are built the same way as the recent-search rows, and a tap searches for the
            // item's name.
            val itemView =
                LayoutInflater.from(context).inflate(
                    R.layout.rover_search_item_layout,
                    view?.findViewById(
                        R.id.search_dajia_group_content
                    ),
                    false
                )

            //设置标题
            itemView.findViewById<TextView>(R.id.search_item_name).text = it.name

            //点击事件
            itemView.setOnClickListener { _ ->

                gotoSearch(it.name)
            }

            //添加
            requireView().findViewById<LinearLayout>(
                R.id.search_dajia_group_content
            ).addView(itemView)
        }

    }
}
