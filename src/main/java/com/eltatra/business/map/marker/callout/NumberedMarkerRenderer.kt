/*
 * Draws a numbered marker: the content bitmap sits on top inside a color_00BFFF rounded outline,
 * and a V of lines runs from a gap in the outline's bottom edge down to a disc holding the number.
 * renderMarker does all the drawing on a new bitmap whose height adds the tail height below the
 * content; decorate leaves its input as it is.
 */
package com.eltatra.business.map.marker.callout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.hello.rover.R
import com.cytavel.viewkit.util.DimensionUtils
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson

/**
 * 数字点位 NumberedMarker (扁平指向型带数字点标)
 * 结构：上圆角长方形边框 (标准描边) + 空心倒三角 + 下方大圆数字点位
 */
class NumberedMarkerRenderer(val item: RoverMapMarkerItem? = null) : MarkerRenderer {
    override fun renderMarker(
        context: Context, 
        contentBitmap: Bitmap, 
        tailHeight: Int, 
        type: Int, 
        number: Int, 
        scale: Float,
        json: StyleJson?
    ): Bitmap {
        // Width stays the content width; the factory passes an 18dp tail, which is the room for
        // the tail lines and the 14dp disc.
        val totalHeight = contentBitmap.height + tailHeight
        val combinedBitmap = Bitmap.createBitmap(contentBitmap.width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combinedBitmap)
        
        // 绘制气泡文字内容
        canvas.drawBitmap(contentBitmap, 0f, 0f, null)

        // One Paint is reused and changed step by step, so each color or style change applies only
        // to the draws after it.
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DimensionUtils.dpToPxFloat(1.5)
            color = context.getColor(R.color.color_00BFFF)
        }

        // 1. 绘制圆角矩形描边
        val cornerRadius = DimensionUtils.dpToPx(12).toFloat()
        // The stroke straddles the bitmap edge, so about half of its 1.5dp width falls outside and
        // is cut off.
        val roundRect = RectF(0f, 0f, contentBitmap.width.toFloat(), contentBitmap.height.toFloat())
        
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint)

        // 2. 绘制中间小三角尖角
        val pointSize = DimensionUtils.dpToPx(8)
        val centerX = contentBitmap.width / 2
        val centerY = contentBitmap.height.toFloat()
        
        // The gap ends sit on the content's bottom edge, 8dp apart around the horizontal center;
        // for example, width 120px at 2x density gives pointSize 16, centerX 60, and points at x
        // 52 and 68.
        val pointLeft = PointF((centerX - pointSize / 2).toFloat(), centerY)
        val pointRight = PointF(pointLeft.x + pointSize, centerY)
        
        // A white line over the outline's bottom edge between the two points opens the gap that
        // the tail leaves through.
        paint.color = Color.WHITE
        canvas.drawLine(pointLeft.x, pointLeft.y, pointRight.x, pointRight.y, paint)

        // 3. 绘制数字圆环
        val dotHollowSize = DimensionUtils.dpToPx(14)
        val dotOuterSize = DimensionUtils.dpToPx(12)
        
        // The center is 7dp above the bottom so that the 14dp white disc touches the bottom edge;
        // with the 18dp tail, its top is 4dp below the content.
        val dotCenterY = combinedBitmap.height - dotHollowSize / 2
        val dotCenter  = PointF(centerX.toFloat(), dotCenterY.toFloat())
        
        // 连线尖角和点位中心
        paint.color = context.getColor(R.color.color_00BFFF)
        // Drawn before the discs, so the filled circles cover the lower ends of the lines.
        canvas.drawLine(pointLeft.x, pointLeft.y, dotCenter.x, dotCenter.y, paint)
        canvas.drawLine(pointRight.x, pointRight.y, dotCenter.x, dotCenter.y, paint)

        // 填充内部区域（纯白色外圈，蓝色实心中心点）
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // A 14dp white disc followed by a 12dp color_4892F7 disc leaves a 1dp white ring.
        canvas.drawCircle(dotCenter.x, dotCenter.y, dotHollowSize / 2f, paint)
        paint.color = context.getColor(R.color.color_4892F7)
        canvas.drawCircle(dotCenter.x, dotCenter.y, dotOuterSize / 2f, paint)

        // 4. 绘制数字文本 (固定白色)
        paint.color = Color.WHITE
        paint.textSize = DimensionUtils.dpToPxFloat(8)
        paint.isFakeBoldText = true
        val textStr = number.toString()
        // Placed by fixed offsets of 3dp left and 2dp down from the dot center rather than by
        // measured text bounds, at 8dp bold.
        canvas.drawText(textStr, dotCenter.x - DimensionUtils.dpToPx(3), dotCenter.y + DimensionUtils.dpToPx(2), paint)

        return combinedBitmap
    }

    /**
     * Returns the same bitmap instance, not a copy.
     */
    override fun decorate(
        context: Context,
        contentBitmap: Bitmap,
        json: StyleJson?
    ): Bitmap {
        // 不做额外装饰，原样返回
        return contentBitmap
    }
}
