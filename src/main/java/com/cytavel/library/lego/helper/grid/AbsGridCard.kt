/*
 * Converts raw module data into a GridListEntity and shows it as a single grid card item. The
 * card's body is drawn by the style delegates whose cardType matches the entity's style, while the
 * card applies the background, margins and padding itself. onDataRefresh converts the data with
 * Gson, keeps the result in gridEntity and calls show() only when the entity changes or becomes
 * empty; getItemCount then reports 0 or 1. Binding, exposure reporting and the spotlight all read
 * that shared gridEntity, and clicks whose action starts with legoCallNative are sent to
 * callNative.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.hello.rover.R
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.util.isFlagEnabled
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.LayoutScope
import com.cytavel.library.lego.helper.ClickInterceptor
import com.cytavel.library.lego.helper.grid.helper.GridCornerMarkCache
import com.cytavel.library.lego.helper.grid.helper.GridScreenUtils
import com.cytavel.library.lego.helper.grid.helper.GridSpotLightManager
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.widget.HorizontalScrollbarIndicator
import com.cytavel.library.lego.helper.grid.widget.indicator.ScrollingPagerIndicator
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

/**
 * 栅格Card基类，需要子类提供数据实现
 */
abstract class AbsGridCard : LegoPage(), ClickInterceptor {

    /**
     * Scope in which bindBackground launches the background loading.
     */
    private val coroutineScope = LayoutScope()

    /**
     * Each view is looked up once, when the holder is created; any of these ids missing from the
     * inflated layout leaves that field null.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        var container: ViewGroup? = null
        var background: MagicBoxLayout? = null
        var content: ViewGroup? = null

        var contentPageStyle: ViewGroup? = null
        var viewPager: ViewPager? = null
        var pagerIndicator: ScrollingPagerIndicator? = null

        var scrollStyle: ViewGroup? = null
        var recyclerView: RecyclerView? = null
        var scrollbarIndicator: HorizontalScrollbarIndicator? = null

        init {
            container = itemView.findViewById(R.id.vgContainer)
            background = itemView.findViewById(R.id.vgBackground)
            content = itemView.findViewById(R.id.vgContent)
            contentPageStyle = itemView.findViewById(R.id.vgContentPageStyle)
            viewPager = itemView.findViewById(R.id.viewPager)
            pagerIndicator = itemView.findViewById(R.id.vpIndicator)
            scrollStyle = itemView.findViewById(R.id.vgContentScrollStyle)
            recyclerView = itemView.findViewById(R.id.recyclerView)
            scrollbarIndicator = itemView.findViewById(R.id.horizontalScrollbarIndicator)
        }
    }

    /**
     * Overwritten by every bindBackground call, so it points at the most recently bound holder.
     */
    var viewHolder: VH? = null
    /**
     * Created on first access, so pageKey and key are read at that moment rather than when the
     * card is constructed; each delegate's host is set to this card.
     */
    private val styles: MutableList<BaseGridCard> by lazy {
        mutableListOf(
            GridCardMultiRowPageStyle(pageKey, key).also {
                it.host = this
            },
            GridRecyclerCard(pageKey, key).also {
                it.host = this
            },
            TopEnterGridCard(pageKey, key).also {
                it.host = this
            },
            GridPagerCard(pageKey, key).also {
                it.host = this
            }
        )
    }

    // region 绑定

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    /**
     * Calls GridCornerMarkCache.clearIfNotToday with the context every time a holder is created,
     * before the layout is inflated into parent without being attached.
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        GridCornerMarkCache.clearIfNotToday(context)
        return VH(LayoutInflater.from(context).inflate(R.layout.lego_grid_card_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder as? VH)?.let { vh ->
            styles.forEach {
                // Every delegate whose cardType equals the entity's style binds the card; if none
                // matches, only the background and the spotlight are applied.
                if (gridEntity?.style == it.cardType) it.bindCard(context, vh, gridEntity)
            }
            bindBackground(vh)
            // Runs after the background on every bind and returns at once unless the spotlight
            // flag is enabled.
            initSpotlight()
        }
    }

    /**
     * There is at most one item. After an empty refresh sets gridEntity to null, the count is 0
     * and the card hides.
     */
    override fun getItemCount(): Int = if (gridEntity?.items.isNullOrEmpty()) 0 else 1

    // endregion

    // region 背景

    private fun bindBackground(vh: VH?) {
        vh?.let { viewHolder ->
            this.viewHolder = vh
            // With no context the method returns here, but viewHolder has already been stored.
            val ctx = context ?: return

            // 背景
            coroutineScope.launch {
                // gridEntity is read inside the coroutine, so the value used is whatever it holds
                // when the coroutine runs.
                val instance = gridEntity
                val entity = instance?.extensionStyle?.background?.let { GridScreenUtils.parseDslEntity(it) }
                viewHolder.background?.let {
                    // Loads the background from the parsed DSL url and data map; the callback
                    // passes the url it receives to EngineHolder.engine.startUrl with this card's
                    // key, and does nothing if engine is null.
                    it.loadStyleUrl(entity?.dslUrl, entity?.dataMap, null) {
                        EngineHolder.engine?.startUrl(ctx, it, key)
                    }
                }
            }

            // 外边距
            gridEntity?.extensionStyle?.margin?.let { margin ->
                if (viewHolder.container?.layoutParams is ViewGroup.MarginLayoutParams) {
                    (viewHolder.container?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // Each side is scaled separately with GridScreenUtils.scaleInt and written
                        // straight into the container's existing MarginLayoutParams.
                        topMargin = GridScreenUtils.scaleInt(margin.top, ctx)
                        leftMargin = GridScreenUtils.scaleInt(margin.left, ctx)
                        rightMargin = GridScreenUtils.scaleInt(margin.right, ctx)
                        bottomMargin = GridScreenUtils.scaleInt(margin.bottom, ctx)
                    }
                }
            }

            // 内边距
            gridEntity?.extensionStyle?.padding?.let { padding ->
                val offsetX = GridScreenUtils.scaleFloat(gridEntity?.extensionStyle?.columnSpacing, ctx) / 2
                // Half of the column spacing and half of the line spacing are taken off the
                // matching padding sides. For example, a scaled left padding of 12 and a scaled
                // column spacing of 8 give a left padding of 12 - 4 = 8.
                val offsetY = GridScreenUtils.scaleFloat(gridEntity?.extensionStyle?.lineSpacing, ctx) / 2
                viewHolder.content?.setPadding(
                    GridScreenUtils.scaleInt(padding.left, ctx) - offsetX.toInt(),
                    GridScreenUtils.scaleInt(padding.top, ctx) - offsetY.toInt(),
                    GridScreenUtils.scaleInt(padding.right, ctx) - offsetX.toInt(),
                    GridScreenUtils.scaleInt(padding.bottom, ctx) - offsetY.toInt()
                )
            }
        }
    }

    // endregion

    // region 数据 & 视图逻辑

    private var gridEntity: GridListEntity? = null

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun provideEntity(): GridListEntity? = null

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        // moduleData goes through Gson toJson and then fromJson. Null data, a null result or any
        // exception ends the refresh and leaves the held entity unchanged.
        val entity: GridListEntity = try {
            (moduleData?.let { gs.toJson(it)?.run { gs.fromJson<GridListEntity>(this, GridListTypeToken().type) } }) ?: return
        } catch (e: Exception) {
            e.printStackTrace(); return
        }

        // An entity with no items clears the held gridEntity so getItemCount gives 0 and the
        // card hides.
        if (entity.items.isNullOrEmpty()) {
            // show() runs only when an entity was held before, so repeated empty refreshes do not
            // show the card again.
            if (gridEntity != null) {
                gridEntity = null
                show()
            }
            return
        }

        // The data source is set on both the new and the held entity before they are compared, so
        // the held entity carries the latest source even when it is kept.
        entity._dataSource = legoDataSource
        gridEntity?._dataSource = legoDataSource

        // Equality comes from GridListEntity.equals. When the two are equal, the held entity is
        // kept and only the spotlight check can trigger a refresh of the view.
        if (gridEntity != null && gridEntity == entity) {
            // 数据未改变
            if (isSpotlightEnabled()) {
                getSpotlightStatus()?.also {
                    // notifyChange is called only when the status's first value is true.
                    if (it.first) notifyChange()
                }
                LegoLog.logWithTag("legospot", "notify", key, gridEntity?.hashCode() ?: 0, "current", entity.hashCode())
            }
        } else {
            LegoLog.logWithTag("legospot", "show", key, gridEntity?.hashCode() ?: 0, "current", entity.hashCode())
            // A new or changed entity replaces the old one; updateData runs only when a context is
            // available, and show() is called either way.
            this.gridEntity = entity

            context?.let { this.gridEntity?.updateData(it) }

            show()
        }
    }

    /**
     * Created the first time the spotlight is allowed, from the gridEntity held at that moment,
     * and reused after that.
     */
    var spotlightHelper: GridSpotLightManager? = null

    private fun initSpotlight() {
        if (!isSpotlightEnabled()) return

        LegoLog.logWithTag("legospot", "initSpotlight", key, gridEntity?._dataSource, "hasObserver", GridSpotLightManager.hasCurrentPageKey())
        // Continues only when GridSpotLightManager has no current page key and the entity came
        // from LegoDataSource.NET_DATA_SOURCE.
        if (!GridSpotLightManager.hasCurrentPageKey() && LegoDataSource.NET_DATA_SOURCE == gridEntity?._dataSource) {
            getSpotlightStatus().also { status ->
                LegoLog.logWithTag("legospot", "initSpotlight", key, "检查是否需要显示", status?.second)

                if (status?.first == true) {
                    // Sets the enabled flag on GridSpotLightManager itself, not on this card's
                    // helper.
                    GridSpotLightManager.enabled = true

                    if (spotlightHelper == null)
                        spotlightHelper = gridEntity?.let { GridSpotLightManager(it, this) }
                    spotlightHelper?.requestShow()
                }
            }
        }
    }

    private fun isSpotlightEnabled(): Boolean = isFlagEnabled("lego_temp_spot_light")

    /**
     * Asks the shared spotLightListener with 0 and the held entity. The result is null when there
     * is no entity or no listener.
     */
    private fun getSpotlightStatus() = gridEntity?.let { GridSpotLightManager.spotLightListener?.checkSpotlightAllowed(0, it) }

    /**
     * Gives Gson the GridListEntity type for fromJson.
     */
    private class GridListTypeToken : TypeToken<GridListEntity>()

    // endregion

    // region 交互逻辑

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        styles.forEach {
            // Only the delegates whose cardType matches the entity's style report the exposure
            // position.
            if (gridEntity?.style == it.cardType) it.reportExposure(position)
        }
    }

    override fun interceptClick(context: Context?, action: String?, link: String?, currentData: Any?): Boolean {
        // Actions starting with legoCallNative are passed with the current data to callNative and
        // consumed by returning true. Any other action returns false, and the link is not looked
        // at.
        if (action?.startsWith("legoCallNative") == true) {
            callNative(action, currentData)
            return true
        }
        return false
    }

    // endregion
}
