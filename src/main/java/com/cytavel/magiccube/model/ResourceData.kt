/*
 * Mutable holder for one resource entry, tagged by a ResourceType. Its value can be a plain
 * string, a list, a map, or nested ResourceData maps for sub-resources and children. It also keeps
 * the widgets bound to the entry, their container, rich text segments and an optional placeholder
 * view. Apart from view and richText, every field starts null, so any of them may be absent.
 */
package com.cytavel.magiccube.model

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget

open class ResourceData {

    var type: ResourceType? = null

    var resourceValue: String? = null

    var resourceValueList: ArrayList<Any>? = null

    var resourceValueMap: Map<String, Any>? = null

    /**
     * Nested entries keyed by name, letting ResourceData form a tree.
     */
    var resourceMap: HashMap<String, ResourceData>? = null

    var viewModel: BaseViewModel? = null

    /**
     * Starts as an empty list rather than null, so widgets can be appended directly.
     */
    internal var view: ArrayList<IWidget> = arrayListOf()

    var richText: ArrayList<RichTextModel> = arrayListOf()

    /**
     * Each list element is one child's map from key to ResourceData.
     */
    var childrenList: ArrayList<HashMap<String, ResourceData>>? = null

    var childrenMap: HashMap<String, ResourceData>? = null

    internal var parentView: ContainerWidget? = null

    var placeholderView: View? = null

    enum class ResourceType {
        //图片
        IMAGE,

        //文本
        TEXT_CONTENT,

        JUMPURL,

        //背景颜色值
        BACKGROUND,

        //背景图
        BACKGROUNDIMAGE,

        //边框样式
        BORDER_STYLE,

        //边框宽度
        BORDER_WIDTH,

        //边框颜色
        BORDER_COLOR,

        //边框圆角
        BORDER_RADIUS,

        //图片填充方式
        IMAGE_FIT,

        //字号
        FONT_SIZE,

        //字体加粗
        FONT_WEIGHT,

        //字体颜色
        TEXT_COLOR,

        //文字最大行数
        MAX_ROWS,

        //卡片id  埋点相关参数
        CID,

        //event id 埋点相关
        EID,

        //父样式id
        PID,

        //按钮文本，比如收藏
        BUTTON_NAME,

        BUSINFO,

        BUSINFO_ITEM,

        FOR_EACH,

        MIF,

        CUSTOMER,

        LOTTIE,

        PROGRESS,

        MAX_PROGRESS,

        PROGRESS_COLOR,

        OPACITY;

    }

}
