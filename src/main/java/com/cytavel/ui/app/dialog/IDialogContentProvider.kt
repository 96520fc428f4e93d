/*
 * Contract for the parts of a CustomAlertDialog. The dialog calls it in a fixed order during
 * construction: onContainersReady with the empty containers, then createTopView,
 * createContentView, createBottomView and createCloseButton, then onViewsAttached with whatever
 * those returned, nulls included. A null from a create method leaves that part empty, and the
 * close button is added to the root layout and dismisses the dialog on tap. The companion holds
 * tag strings for findViewByTag lookups and two mode values.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.annotation.StringDef

import com.cytavel.ui.util.DialogDimens

/**
 * 弹窗内容提供者接口
 * 定义了构建自定义`CustomAlertDialog`所需的操作。
 * 涵盖内容视图、标题视图和底部视图的创建，也提供了查找视图的方法。
 *
 */
@Suppress("unused")
interface IDialogContentProvider {

    /**
     * Button types and view tags
     */
    companion object TagKeys {
        /**
         * Only values allowed where ButtonType is applied.
         */
        const val modeNone: Int = 0
        const val modeDefault: Int = 1
        /**
         * Tag strings for findViewByTag lookups, which match by equality; ViewTag lists them.
         */
        const val closeButtonTag: String = "tag_button_close"
        const val titleTextViewTag: String = "tag_title_text_view"
        const val contentTextViewTag: String = "tag_content_text_view"
        const val contentProtocolViewTag: String = "tag_content_protocol_view"
        const val contentEditTextTag: String = "tag_content_edit_text_view"
        const val contentWebViewTag: String = "tag_content_web_view"
        const val contentEditTextAltTag: String = "tag_content_edit_text_view"
        const val buttonTag: String = "tag_button"
        const val button1Tag: String = "tag_button_1"
        const val button2Tag: String = "tag_button_2"
        const val button3Tag: String = "tag_button_3"
        const val button4Tag: String = "tag_button_4"
        const val button5Tag: String = "tag_button_5"
    }

    /**
     * Source-only retention, so it serves lint checks of annotated String values and leaves
     * nothing in the compiled class.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(TagKeys.closeButtonTag, TagKeys.titleTextViewTag, TagKeys.contentTextViewTag, TagKeys.contentProtocolViewTag, TagKeys.contentEditTextTag, TagKeys.contentWebViewTag, TagKeys.buttonTag, TagKeys.button1Tag, TagKeys.button2Tag, TagKeys.button3Tag, TagKeys.button4Tag, TagKeys.button5Tag)
    annotation class ViewTag

    /**
     * 弹窗容器区块类型
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TagKeys.modeNone, TagKeys.modeDefault)
    annotation class ButtonType

    /**
     * 内容选项配置数据类
     *
     * 用于集中管理弹窗的标题、消息、按钮状态以及点击回调
     */
    class ContentOptions {
        /**
         * Plain mutable holder of defaults; it checks nothing, so any value set is taken as given
         * by whoever reads it.
         */
        var titleResId: Int = 0
        var message: CharSequence = ""
        var showCloseButton: Boolean = false
        var cancelable: Boolean = true

        /**
         * Raw numbers with no unit conversion here, unlike the side margins, which come from
         * DialogDimens.
         */
        var marginTop: Int = 40
        var marginBottom: Int = 16

        var leftMargin = DialogDimens.defaultLeftMargin
        var rightMargin = DialogDimens.defaultRightMargin

        /**
         * Null by default, so a click action must be assigned explicitly.
         */
        var clickListener: View.OnClickListener? = null

    }

    /**
     * 创建单独处理的关闭按钮
     */
    fun createCloseButton(context: Context): View?

    /**
     * 创建底部按钮
     */
    fun createBottomView(context: Context): View?

    /**
     * 创建中心内容视图
     */
    fun createContentView(context: Context): View?

    /**
     * 创建顶部标题视图
     */
    fun createTopView(context: Context): View?

    /**
     * 通用的 View 查找方法
     * @param tag 组件标识
     * @return 找到的 View 或 null
     */
    fun <T : View> findViewByTag(tag: String): T?

    /**
     * 混合容器就绪
     * 在容器就绪后，可以直接往 topContainer / contentContainer / bottomContainer
     * 添加任意混合内容组件
     * @param dialog 弹窗实例
     * @param rootLayout 根容器 (RelativeLayout)
     * @param topContainer 顶部容器
     * @param contentContainer 中间内容容器
     * @param bottomContainer 底部容器
     */
    fun onContainersReady(context: Context, dialog: CustomAlertDialog, rootLayout: RelativeLayout, topContainer: FrameLayout, contentContainer: FrameLayout, bottomContainer: FrameLayout)

    /**
     * 视图添加完成时触发的回调，通知所有视图已组装完毕，可进行最终配置
     */
    fun onViewsAttached(context: Context, rootLayout: RelativeLayout, topView: View?, contentView: View?, bottomView: View?, closeButton: View?)

}
