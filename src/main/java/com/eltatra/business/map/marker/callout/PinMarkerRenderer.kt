/*
 * Draws a plain pin marker: the content bitmap inside a color_00BFFF rounded outline, with a gap
 * in its bottom edge and two lines converging from the gap to a round dot at the bottom. It takes
 * the same steps and geometry as NumberedMarkerRenderer, except for the dot colors, the dot's 12dp
 * size and the lack of a number; decorate leaves its input as it is.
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
 * 纯点位 PinMarker (扁平指向型点标)
 * 结构：上圆角长方形边框 (仅描边) + 空心倒三角 + 下方实心点位
 */
class PinMarkerRenderer(val item: RoverMapMarkerItem? = null) : MarkerRenderer {
    override fun renderMarker(
        context: Context, 
        contentBitmap: Bitmap, 
        tailHeight: Int, 
        type: Int, 
        number: Int, 
        scale: Float,
        json: StyleJson?
    ): Bitmap {
        val totalHeight = contentBitmap.height + tailHeight
        // Height adds the tail below the content, 16dp when built by the factory; width is
        // unchanged.
        val combinedBitmap = Bitmap.createBitmap(contentBitmap.width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combinedBitmap)
        
        // 绘制原始内容
        canvas.drawBitmap(contentBitmap, 0f, 0f, null)

        // One Paint is shared; the color and style set before each draw call decide how it looks,
        // so reordering the steps changes the result.
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DimensionUtils.dpToPxFloat(1.5)
            color = context.getColor(R.color.color_00BFFF)
        }

        // 1. 绘制上部圆角矩形描边
        val cornerRadius = DimensionUtils.dpToPx(12).toFloat()
        // The outline covers the whole content bitmap; the stroke is centered on its edge, so its
        // outer half is clipped.
        val roundRect = RectF(0f, 0f, contentBitmap.width.toFloat(), contentBitmap.height.toFloat())
        
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint)

        // 2. 绘制中间裂缝小三角形尖角
        val pointSize = DimensionUtils.dpToPx(8)
        val centerX = contentBitmap.width / 2
        val centerY = contentBitmap.height.toFloat()
        
        // With width 120px at 2x density: pointSize 16, centerX 60, and a gap from x 52 to 68 on
        // the content's bottom edge.
        val pointLeft = PointF((centerX - pointSize / 2).toFloat(), centerY)
        val pointRight = PointF(pointLeft.x + pointSize, centerY)
        
        // The white line hides the outline between the gap ends.
        paint.color = Color.WHITE
        canvas.drawLine(pointLeft.x, pointLeft.y, pointRight.x, pointRight.y, paint)

        // 3. 绘制中央的点位
        val dotOuterSize = DimensionUtils.dpToPx(12)
        val dotInnerSize = DimensionUtils.dpToPx(10)
        
        // The center is 6dp above the bottom so that the 12dp outer circle touches the bottom
        // edge; with a 16dp tail, the dot starts 4dp below the content.
        val dotCenterY = combinedBitmap.height - dotOuterSize / 2
        
        val dotCenter  = PointF(centerX.toFloat(), dotCenterY.toFloat())
        
        // 连线尖角和点位中心
        paint.color = context.getColor(R.color.color_00BFFF)
        // The lines go to the dot center and are drawn before the dot, which hides their ends.
        canvas.drawLine(pointLeft.x, pointLeft.y, dotCenter.x, dotCenter.y, paint)
        canvas.drawLine(pointRight.x, pointRight.y, dotCenter.x, dotCenter.y, paint)

        // 填充内部区域（深色外圈，白色实心中心点）
        paint.color = context.getColor(R.color.text_color_242729)
        paint.style = Paint.Style.FILL
        // A 12dp text_color_242729 circle followed by a 10dp R.color.white circle leaves a 1dp
        // rim.
        canvas.drawCircle(dotCenter.x, dotCenter.y, dotOuterSize / 2f, paint)
        paint.color = context.getColor(R.color.white)
        canvas.drawCircle(dotCenter.x, dotCenter.y, dotInnerSize / 2f, paint)

        return combinedBitmap
    }

    /**
     * Returns the same instance unchanged.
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
