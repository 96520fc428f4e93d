/*
 * Shows a medal ranking for the city the device is currently in, with a header row for the viewer
 * and a paged list of other users. After the intent's user id is read, setupViews wires the
 * adapter and header, and checkLocationAndLoad decides among three states: the location prompt,
 * the network error view, or loading. Loading creates the view model once and subscribes to its
 * five LiveData streams, whose callbacks append pages, fill the header, end or fail paging, or
 * show the error view. A MedalReceiver registered in onCreate and unregistered in onDestroy closes
 * the screen when its broadcast arrives, and onResume repeats the location check while the prompt
 * is showing.
 */
package com.cytavel.userbundle.business.medal.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.isVisible
import com.cytavel.ui.view.ext.show
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.image.LocationUtils
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.view.MedalLoadMoreView
import com.cytavel.userbundle.business.medal.view.MedalLocationView
import com.cytavel.userbundle.business.medal.view.MedalNetErrorView
import com.cytavel.userbundle.utils.UserUtils2

/**
 * 勋章排行榜 页
 */
class MedalRankingActivity: BaseBackActivity() {

    companion object {

        /**
         * Key for the id of the user this screen is opened for, compared with each clicked row's
         * userNewId.
         */
        private const val EXTRA_USER_ID: String = "USER_ID"

        fun launch(context: Context) {
            // Passes an empty id, the same value initViews uses when the extra is missing.
            launch(context, "")
        }

        fun launch(context: Context, userId: String) {
            val intent = Intent(context, MedalRankingActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            context.startActivity(intent)
        }

    }

    override fun getContentView(): Int {
        return R.layout.user_activity_medal_ranking
    }

    private var viewModel: MedalRankingViewModel? = null
    private var receiver: MedalReceiver? = null

    private var userId: String = ""
    private var cityCode: String = ""

    private val headerView: View by lazy {
        // Inflated on first access with no parent; this one instance is the adapter header and is
        // also where showRankingInfo and loadHeaderImage look up their views.
        LayoutInflater.from(this).inflate(R.layout.user_view_medal_ranking_header, null)
    }

    override fun initViews() {
        super.initViews()
        // A missing extra falls back to an empty id so userId stays non-null.
        userId = intent.getStringExtra(EXTRA_USER_ID) ?: ""
        setupViews()
        checkLocationAndLoad()
    }

    override fun onResume() {
        super.onResume()
        // 位置提示可见时重新检查位置并刷新排行榜
        if (findViewById<MedalLocationView>(R.id.locationView).isVisible()) {
            checkLocationAndLoad()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 注册广播
        receiver = MedalReceiver {
            finish()
        }
        receiver?.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁广播
        receiver?.unregister(this)
    }

    private fun setupViews() {
        rankingAdapter.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.rvRankingList).adapter = rankingAdapter
        findViewById<RecyclerView>(R.id.rvRankingList).layoutManager = LinearLayoutManager(this)
        //点击效果和加载更多
        rankingAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position)}
        // Fires when the list is scrolled to its end; loadMore sends a request only once a city
        // code is known.
        rankingAdapter.setOnLoadMoreListener({ loadMore()}, findViewById<RecyclerView>(R.id.rvRankingList))
        rankingAdapter.setLoadMoreView(MedalLoadMoreView())
        //网络错误处理
        findViewById<MedalNetErrorView>(R.id.netErrorView).setOnBtnClick {
            // Shows the list first, so that if the check fails again the matching error view
            // replaces it.
            showRankingList()
            checkLocationAndLoad()
        }
        // 头像和性别
        val headerUserId = AccountManager.getInstance().getUserInfo().getUserId()
        if (!TextUtils.isEmpty(headerUserId)) {
            // The same preference store holds the head image URL keyed by the user id and the sex
            // under a fixed key, with -1 when no sex was saved.
            val headerUrl = PreferenceHelper.getInstance(this, "last_user_head_image").getString(headerUserId, null)
            val userSex = PreferenceHelper.getInstance(this, "last_user_head_image").getInt("user_sex", -1)
            loadHeaderImage(headerUrl, userSex, headerView.findViewById<AppCompatImageView>(R.id.ivHeaderIcon))
        }
    }

    /**
     * Initialised as a property, before initViews can run setupViews, and starts with an empty
     * list that pages are appended to.
     */
    private val rankingAdapter: BaseQuickAdapter<MedalRankingListItem, BaseViewHolder> =
        object : BaseQuickAdapter<MedalRankingListItem, BaseViewHolder>(R.layout.user_item_medal_ranking, ArrayList()) {
            override fun convert(holder: BaseViewHolder, item: MedalRankingListItem) {
                holder.convertRankingItem(item)
            }
        }

    /*
     * 列表item
     */
    private fun BaseViewHolder.convertRankingItem(item: MedalRankingListItem) {
        val ivRanking: AppCompatImageView = getView(R.id.ivRanking)
        val tvRanking: AppCompatTextView = getView(R.id.tvRanking)
        val tvUserName: AppCompatTextView = getView(R.id.tvUserName)
        val tvMedalCount: AppCompatTextView = getView(R.id.tvMedalCount)
        // Rows are recycled, so both rank views are hidden first; otherwise a row reused from rank
        // 1 could keep its icon while also showing text.
        ivRanking.hide()
        tvRanking.hide()
        // 前三名显示图标，其余显示名次文字
        when (item.rank.toInt()) {
            1 -> {
                ivRanking.show()
                ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_first)
            }
            2 -> {
                ivRanking.show()
                ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_second)
            }
            3 -> {
                ivRanking.show()
                ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_third)
            }
            else -> {
                tvRanking.show()
                tvRanking.text = item.rank
            }
        }
        tvUserName.text = item.userNickName
        tvMedalCount.text = getString(R.string.user_str_medal_ranking_medal_num, item.medalNum)
    }

    /**
     * 点击事件
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The safe cast gives null when the position holds no ranking item, and the click is then
        // ignored.
        val item: MedalRankingListItem? = adapter.getItem(position) as? MedalRankingListItem
        if (item != null) {
            // The third argument is true only when the clicked entry is the user this screen was
            // opened for.
            MedalHomeActivity.startForUser(this, item.userNewId, userId == item.userNewId)
        }
    }

    private fun loadMore() {
        if (cityCode.isNotEmpty()) {
            viewModel?.loadMoreRankingList(cityCode)
        }
    }

    /**
     * 检查位置信息并加载数据
     */
    private fun checkLocationAndLoad() {
        // With location off the prompt is shown and nothing is requested; onResume repeats this
        // check.
        if (!LocationUtils.isLocationEnabled(this)) {
            // 没有开启位置权限
            showLocationError()
            return
        }
        // 开启了位置权限
        cityCode = LocationManager.getInstance().cityCode2
        // If location is on but no city code has been resolved yet, the error view is shown so
        // the user can retry.
        if (cityCode.isNotEmpty()) {
            loadRankingData()
        } else {
            showNetError()
        }
    }

    private fun loadRankingData() {
        // The view model and its observers are set up only on the first load; later calls reuse
        // them, so no second observer is attached and a page is not appended twice.
        if (viewModel == null) {
            viewModel = ViewModelProvider(this).get(MedalRankingViewModel::class.java)
            viewModel?.rankingInfoData?.observe(this, Observer { rankingInfo -> onRankingInfo(rankingInfo) })
            viewModel?.rankingListData?.observe(this, Observer { ranking -> onRankingList(ranking) })
            viewModel?.loadMoreEndData?.observe(this, Observer { loadMoreEnd -> onLoadMoreEnd(loadMoreEnd) })
            viewModel?.loadMoreFailData?.observe(this, Observer { loadMoreFail -> onLoadMoreFail(loadMoreFail) })
            viewModel?.netErrorData?.observe(this, Observer { netError -> onNetError(netError) })
        }
        // Keeps this method from requesting without a city even if it is called from somewhere
        // other than checkLocationAndLoad.
        if (cityCode.isNotEmpty()) {
            viewModel?.initRankingInfo(userId, cityCode)
            // Each new list is appended with addData rather than replacing the old one; the view
            // model asks from its stored offset, so running this again on a shown list adds the
            // next page.
            viewModel?.initRankingList(cityCode)
        }
    }

    /**
     * 排行版用户信息
     */
    private fun onRankingInfo(rankingInfo: MedalRankingInfo) {
        showRankingInfo(rankingInfo)
    }

    /**
     * 排行榜列表项信息
     */
    private fun onRankingList(ranking: java.util.ArrayList<MedalRankingListItem>) {
        // Making the list visible here also hides either error view left from an earlier attempt.
        appendRankingList(ranking)
        showRankingList()
    }

    private fun onLoadMoreEnd(loadMoreEnd: Boolean) {
        // The streams carry Booleans, and only true acts; a false value leaves the adapter's
        // paging state alone.
        if (loadMoreEnd) {
            rankingAdapter.loadMoreEnd()
        }
    }

    private fun onLoadMoreFail(loadMoreFail: Boolean) {
        if (loadMoreFail) {
            rankingAdapter.loadMoreFail()
        }
    }

    private fun onNetError(netError: Boolean) {
        if (netError) {
            showNetError()
        }
    }

    /**
     * 展示排行版用户信息
     */
    private fun showRankingInfo(rankingInfo: MedalRankingInfo) {
        // rank is parsed with toIntOrNull(), so a non-numeric or empty rank is shown as is;
        // values above 999 show as "999+", e.g. "1234" becomes "999+" while
        // "87" is shown as is.
        var rank = if ((rankingInfo.rank.toIntOrNull() ?: 0) > 999) "999+" else rankingInfo.rank
        // Rows also use the id tvRanking, but this lookup is inside headerView, so it changes the
        // header text and not a row.
        val tvInfo: AppCompatTextView = headerView.findViewById(R.id.tvRanking)
        tvInfo.text = getString(R.string.user_str_medal_ranking_info, rank)
    }

    /**
     * 展示排行版列表
     */
    private fun appendRankingList(lists: java.util.ArrayList<MedalRankingListItem>) {
        rankingAdapter.addData(lists)
        rankingAdapter.loadMoreComplete() //每次加载完后都需要调用
    }


    /**
     * 显示网络错误
     */
    private fun showNetError() {
        // Each of the three show methods makes exactly one of the error view, the location prompt
        // and the list visible, and hides the other two.
        findViewById<MedalNetErrorView>(R.id.netErrorView).show()
        findViewById<MedalLocationView>(R.id.locationView).hide()
        findViewById<RecyclerView>(R.id.rvRankingList).hide()
    }

    /**
     * 展示位置权限错误
     */
    private fun showLocationError() {
        findViewById<MedalNetErrorView>(R.id.netErrorView).hide()
        findViewById<MedalLocationView>(R.id.locationView).show()
        findViewById<RecyclerView>(R.id.rvRankingList).hide()
    }

    /**
     * 展示排行榜
     */
    private fun showRankingList() {
        findViewById<MedalNetErrorView>(R.id.netErrorView).hide()
        findViewById<MedalLocationView>(R.id.locationView).hide()
        findViewById<RecyclerView>(R.id.rvRankingList).show()
    }

    private fun loadHeaderImage(headerUrl: String?, sexType: Int, head: AppCompatImageView) {
        // A null URL means no head image was stored for the user, so nothing is loaded and the
        // image view keeps its layout default.
        if (headerUrl != null) {
            // The default image is chosen from the saved sex value and is used both while loading
            // and when the load fails.
            val defaultMipmap = UserUtils2.getUserHeadImage(sexType)
            val config = ImageRequestConfig
                .Builder(headerUrl)
                .withScale(Config.SCALE.CIRCLE_CORP)
                .withPlaceholder(defaultMipmap)
                .withErrorRes(defaultMipmap)
                .build()
            ImageLoader.loadStrategyInto(config, head)
        }
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

}
