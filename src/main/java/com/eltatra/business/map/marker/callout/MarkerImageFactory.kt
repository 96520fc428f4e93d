/*
 * Builds a map marker bitmap in two steps: it settles which way the callout should point for a
 * style, then hands the content bitmap to a renderer chosen by the marker type. applyDirection
 * runs first and writes its result into the same StyleJson object that is passed on, so the json a
 * renderer receives already carries the resolved finalDirection. The type code also fixes the tail
 * height in pixels, which the pin and numbered renderers add below the content. The factory keeps
 * no state between calls; the only thing it changes is the json it is given.
 */
package com.eltatra.business.map.marker.callout

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.cytavel.viewkit.util.DimensionUtils
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import kotlin.math.abs

/**
 * 使用工厂方法渲染对应大头针物理造型
 */
object MarkerImageFactory {
    /**
     * Type codes matched in render; typeDefault and any unlisted value take the else branch, so an
     * unknown code is still rendered by BubbleRenderer with a 10dp tail rather than failing.
     */
    val typeDefault = 0
    val typeCallout = 1
    val typeDot = 2
    val typeNumbered = 3

    /**
     * 主渲染入口
     * @param context Context
     * @param contentBitmap 内容 Bitmap
     * @param type 类型，对应 typeCallout，typeDot，typeNumbered
     * @param number 数字结点数，只有 Numbered 类型需要
     * @param scale 标记缩放比例，默认 0
     * @return 合成组装后的 Bitmap
     */
    fun render(context: Context, contentBitmap: Bitmap, type: Int, number: Int = 0, scale: Float = 0f, json: StyleJson? = null, item: RoverMapMarkerItem? = null): Bitmap {
        // Must run before the renderer call, since it may overwrite json.finalDirection, which is
        // passed on below; a null json is left untouched.
        applyDirection(contentBitmap, json)

        val tailHeight: Int
        val renderer: MarkerRenderer
        
        // Tail heights are 12dp for callout, 16dp for dot, 18dp for numbered and 10dp otherwise;
        // each is converted to pixels once here and passed to renderMarker.
        when {
            type == typeCallout -> {
                tailHeight = DimensionUtils.dpToPx(12)
                renderer = BubbleRenderer(item)
            }
            type == typeDot -> {
                tailHeight = DimensionUtils.dpToPx(16)
                renderer = PinMarkerRenderer(item)
            }
            type == typeNumbered -> {
                tailHeight = DimensionUtils.dpToPx(18)
                renderer = NumberedMarkerRenderer(item)
            }
            else -> {
                tailHeight = DimensionUtils.dpToPx(10)
                renderer = BubbleRenderer(item)
            }
        }
        
        // type, number, scale and json are forwarded unchanged; NumberedMarkerRenderer draws
        // number, while PinMarkerRenderer does not read it.
        return renderer.renderMarker(context, contentBitmap, tailHeight, type, number, scale, json)
    }

    /**
     * Acts only when json, offsetX and offsetY are all non-null. Zero offsets force
     * DIRECTION_BOTTOM, even over a direction already set. Any other offsets are resolved only
     * while finalDirection is still DIRECTION_UNKNOWN, so a direction that is already set is kept.
     */
    fun applyDirection(contentBitmap: Bitmap, json: StyleJson?) {
        if(json != null && json.offsetX != null && json.offsetY != null) {
            if (json.offsetX!! == 0 && json.offsetY!! == 0) {
                json.finalDirection = StyleJson.DIRECTION_BOTTOM
            } else if (json.finalDirection == StyleJson.DIRECTION_UNKNOWN) {
                // we know our bubble view width and height
                val absY: Int = abs(json.offsetYDp!!)
                val absX: Int = abs(json.offsetXDp!!)
                // halfScreen and halfWidth are half the content bitmap's height and width;
                // oppositeHeight and oppositeWidth say how far the dp offsets reach past those
                // halves, and they are negative while the offset stays inside.
                val halfScreen = contentBitmap.height / 2
                val oppositeHeight: Int = absY - halfScreen
                val halfWidth = contentBitmap.width / 2
                val oppositeWidth: Int = absX - halfWidth
                // Example for a 200x80 bitmap: offsetYDp 30 with offsetXDp 150 gives
                // oppositeHeight -10, so the X sign picks LEFT; offsetYDp 100 with offsetXDp -180
                // gives oppositeHeight 60 and oppositeWidth 80, and 80 > 60 picks RIGHT; offsetYDp
                // 100 with offsetXDp 50 stays TOP.
                if (json.offsetYDp!! >= 0) {
                    json.finalDirection = StyleJson.DIRECTION_TOP // 底部气泡,方向就是上,气泡指向坐标
                    // Uses <= 0 while the negative-Y branch uses < 0, so an offset exactly at half
                    // the height switches to a side here but stays BOTTOM there.
                    if (oppositeHeight <= 0) {
                        // An offsetXDp of exactly 0 falls to the else and yields DIRECTION_RIGHT.
                        if (json.offsetXDp!! > 0) { // 气泡在右边
                            json.finalDirection = StyleJson.DIRECTION_LEFT // 气泡在右边时,就是指向左边
                        } else {
                            json.finalDirection = StyleJson.DIRECTION_RIGHT
                        }
                    } else if (oppositeWidth > 0 && abs(oppositeWidth) >
                        abs(oppositeHeight)
                    ) { // 水平方向超出距离大于垂直方向时,按水平方向处理
                        // A zero X offset cannot reach here, because oppositeWidth > 0 needs absX
                        // to be above half the width.
                        if (json.offsetXDp!! < 0) {
                            json.finalDirection = StyleJson.DIRECTION_RIGHT
                        } else {
                            json.finalDirection = StyleJson.DIRECTION_LEFT
                        }
                    }
                } else {
                    // 顶部气泡
                    json.finalDirection = StyleJson.DIRECTION_BOTTOM
                    // Mirrors the positive-Y branch, with BOTTOM kept as the direction when the
                    // offset reaches far enough vertically.
                    if (oppositeHeight < 0) {
                        if (json.offsetXDp!! > 0) { // 气泡在右边
                            json.finalDirection = StyleJson.DIRECTION_LEFT
                        } else {
                            json.finalDirection = StyleJson.DIRECTION_RIGHT
                        }
                    } else if (oppositeWidth > 0 && Math.abs(
                            oppositeWidth
                        ) > Math.abs(
                            oppositeHeight
                        )
                    ) {
                        if (json.offsetXDp!! < 0) {
                            json.finalDirection = StyleJson.DIRECTION_RIGHT
                        } else {
                            json.finalDirection = StyleJson.DIRECTION_LEFT
                        }
                    }
                }
                // Logged only when a direction has just been resolved from DIRECTION_UNKNOWN.
                Log.d(
                    "rover1",
                    "title = ${json.title}, direction = ${json.finalDirection}, " +
                            "width = ${contentBitmap.width}, height = ${contentBitmap.height}, " +
                            "offsetX = ${json.offsetXDp}, offsetY = ${json.offsetYDp}"
                )
            }
        }
    }

}
