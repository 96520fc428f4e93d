/*
 * Builds map-marker bitmaps that wrap a content bitmap in a callout: an optional rounded border, a
 * triangular pointer, and a ringed dot at the pointer's tip. The tip's position also becomes the
 * marker item's anchor. decorate checks the StyleJson offsets and, when both are negative, stores
 * a right or bottom choice in json.finalDirection. renderMarker reads that field to pick one of
 * four render methods. Each render method grows the canvas so the offset tip fits, then draws in a
 * fixed order (content, border, pointer, dot) and finally calls applyAnchor, which writes
 * anchorU/anchorV on item.
 */
package com.eltatra.business.map.marker.callout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.viewkit.util.DimensionUtils
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import kotlin.math.abs

// 气泡
class BubbleRenderer(val item: RoverMapMarkerItem? = null) : MarkerRenderer {

    /**
     * ARROW_WIDTH has two roles: it is the diameter of the white ring drawn at every tip, and it
     * is the minimum pointer length in renderBottom. DOT_SIZE is the diameter of the inner dot.
     * DOT_COLOR is that dot's colour when no StyleJson is given.
     */
    companion object {
        val ARROW_WIDTH = DimensionUtils.dpToPx(8)
        val DOT_SIZE = DimensionUtils.dpToPx(6)
        val DOT_COLOR = Color.parseColor("#00BFFF")
    }

    /**
     * Returns a bordered copy of the content and, as a side effect, sets json.finalDirection for
     * renderMarker to read. When json is null, or either offset is zero or positive, it returns
     * contentBitmap unchanged and leaves finalDirection as it was.
     */
    override fun decorate(context: Context, contentBitmap: Bitmap, json: StyleJson?): Bitmap {
        var newBitmap: Bitmap? = null
        // newBitmap is still null here, so the elvis operator yields the input bitmap.
        if (json == null) return newBitmap ?: contentBitmap

        val contentBitmapRect = RectF(0f, 0f, contentBitmap.width.toFloat(), contentBitmap.height.toFloat())
        val arrowWidth = DimensionUtils.dpToPx(8)
        // These starting points form a horizontal pointer base centred on the bottom edge. They
        // stay as they are for every direction except BOTTOM, which recomputes them below.
        var startPoint = PointF(contentBitmapRect.left + (contentBitmap.width / 2 - arrowWidth / 2), contentBitmapRect.bottom)
        var endPoint = PointF(startPoint.x + arrowWidth, contentBitmap.height.toFloat())
        val rawP = Point(contentBitmap.width / 2, contentBitmap.height / 2)
        // Nullable offsets count as 0. Subtracting them from the centre means topLeftP lies
        // down-right of the centre only when both offsets are negative.
        val topLeftP = Point(rawP.x - (json.offsetXDp ?: 0), rawP.y - (json.offsetYDp ?: 0))
        // Past this guard offsetX and offsetY are both at least 1. That keeps the later division
        // by the y offset away from zero.
        if (topLeftP.x <= rawP.x || topLeftP.y <= rawP.y) {
            return newBitmap ?: contentBitmap
        }
        val offsetX = topLeftP.x - rawP.x
        val offsetY = topLeftP.y - rawP.y
        // The canvas only grows by the part of the offset that reaches past half the content. For
        // example, width 200 and offsetX 150 give moveX = 150 - 100 = 50, so the new bitmap is 250
        // wide.
        val moveX = if (offsetX > contentBitmap.width / 2) (offsetX - contentBitmap.width / 2) else 0
        val moveY = if (offsetY > contentBitmap.height / 2) (offsetY - contentBitmap.height / 2) else 0

        newBitmap = Bitmap.createBitmap(
                contentBitmap.width + abs(moveX),
                contentBitmap.height + abs(moveY), Bitmap.Config.ARGB_8888)

        // 按偏移方向与内容宽高比选择箭头方向
        val orientationFactor = (contentBitmap.width / 2) / (contentBitmap.height / 2)
        // Both ratios use integer division. Content 200x100 gives orientationFactor 100/50 = 2.
        // Offsets 150 and 60 give 150/60 = 2, which is not greater than 2, so BOTTOM is chosen.
        // Offsets 150 and 40 give 3, which picks RIGHT.
        val realOrientationFactor = abs((topLeftP.x - rawP.x)) / abs((topLeftP.y - rawP.y))
        if (realOrientationFactor > orientationFactor) {
            // Writing the choice into the shared json is the only way renderMarker learns which
            // layout to use.
            json.finalDirection = StyleJson.DIRECTION_RIGHT
        } else {
            json.finalDirection = StyleJson.DIRECTION_BOTTOM
        }

        val canvas = Canvas(newBitmap)
        // The content goes at the origin; any extra width or height from moveX/moveY stays
        // transparent on the right and bottom.
        canvas.drawBitmap(contentBitmap, contentBitmapRect.left, contentBitmapRect.top, null)

        // 写描边
        var borderColor = Color.parseColor("#808080")
        // A non-empty cardBorderColor replaces the default grey. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        if (StringUtils2.hasText(json.cardBorderColor)) {
            borderColor = Color.parseColor(json.cardBorderColor)
        }
        val paint = Paint()
        paint.color = borderColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)

        val radius = DimensionUtils.dpToPx(12).toFloat()
        // roverContentRect is used exactly as given here. The render methods, by contrast, shift
        // it by their own padding.
        val contentRoundRect = json.roverContentRect ?: contentBitmapRect
        val borderRect = RectF(contentRoundRect)
        Log.d("rover1", "canvas width = ${newBitmap.width}, height = ${newBitmap.height}, rect = $borderRect")
        canvas.drawRoundRect(borderRect, radius, radius, paint)

        val mArrowWidth = DimensionUtils.dpToPx(8)
        // The pointer base is drawn in white over the border so the outline looks open where a
        // pointer would join.
        paint.color = Color.WHITE
        // 画线
        // 箭头
        when (json.finalDirection) {
            // The RIGHT, TOP and LEFT branches are empty, so for those directions the line uses
            // the starting points from the top of the method.
            StyleJson.DIRECTION_RIGHT -> {
            }
            StyleJson.DIRECTION_BOTTOM -> {
                startPoint = PointF(borderRect.left + (contentBitmap.width / 2 - mArrowWidth / 2), borderRect.bottom)
                endPoint = PointF(startPoint.x + mArrowWidth, contentBitmap.height.toFloat())
            }
            StyleJson.DIRECTION_TOP -> {
            }
            StyleJson.DIRECTION_LEFT -> {
            }
        }
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint)

        return newBitmap ?: contentBitmap
    }

    /**
     * Dispatches by json.finalDirection. A null json or any unrecognised direction falls back to
     * the bottom layout. defaultOffsetStart and defaultOffsetEnd are passed by position into
     * parameters named defaultOffsetY and defaultOffsetX.
     */
    override fun renderMarker(context: Context, contentBitmap: Bitmap, defaultOffsetStart: Int, defaultOffsetEnd: Int, preOffset: Int, rawOffsetY: Float, json: StyleJson?): Bitmap {
        val direction = json?.finalDirection
        if (json == null) {
            return renderBottom(context, contentBitmap, defaultOffsetStart, defaultOffsetEnd, preOffset, rawOffsetY, json)
        } else if (direction == StyleJson.DIRECTION_RIGHT) {
            return renderRight(context, contentBitmap, defaultOffsetStart, defaultOffsetEnd, preOffset, rawOffsetY, json)
        } else if (direction == StyleJson.DIRECTION_BOTTOM) {
            return renderBottom(context, contentBitmap, defaultOffsetStart, defaultOffsetEnd, preOffset, rawOffsetY, json)
        } else if (direction == StyleJson.DIRECTION_LEFT) {
            return renderLeft(context, contentBitmap, defaultOffsetStart, defaultOffsetEnd, preOffset, rawOffsetY, json)
        } else if (direction == StyleJson.DIRECTION_TOP) {
            return renderTop(context, contentBitmap, defaultOffsetStart, defaultOffsetEnd, preOffset, rawOffsetY, json)
        } else {
            return renderBottom(context, contentBitmap, defaultOffsetStart, defaultOffsetEnd, preOffset, rawOffsetY, json)
        }
    }

    /**
     * Lays the content above a downward pointer whose tip sits offsetX left of the border's
     * centre, widening the canvas when that tip would land outside the content's width. context,
     * preOffset and both default offsets are not read here.
     */
    fun renderBottom(context: Context, contentBitmap: Bitmap, defaultOffsetY: Int, defaultOffsetX: Int, preOffset: Int, rawOffsetY: Float, json: StyleJson?): Bitmap {
        var offsetY = 0
        var offsetX = 0
        var originPointColor = DOT_COLOR
        // Without a StyleJson both offsets stay 0, so the tip sits under the centre and the dot
        // uses DOT_COLOR.
        if (json != null) {
            offsetY = json.offsetYDp ?: 0
            offsetX = json.offsetXDp ?: 0
            originPointColor = json.posCircleColor
        }

        var fillColor = Color.WHITE
        if (StringUtils2.hasText(json?.cardFillColor)) {
            fillColor = Color.parseColor(json?.cardFillColor)
        }

        Log.d("rover1", "item = ${item?.title}, offset y = ${json?.offsetYDp}, offset x = ${json?.offsetXDp} content = ${json?.roverContentRect}, w = ${contentBitmap.width}, h = ${contentBitmap.height}")
        if (offsetY == 0) {
            offsetY = 0
        }
        // The pointer length is the y offset minus half the content rect's height, in integers.
        // Offset 80 with height 60 gives 80 - 30 = 50. Offset 20 gives -10, which is raised to
        // ARROW_WIDTH so a pointer is always drawn.
        var contentRoundRect = json?.roverContentRect ?: RectF(0f, 0f, contentBitmap.width.toFloat(), contentBitmap.height.toFloat())
        val preHeight = abs(offsetY) - contentRoundRect.height().toInt() / 2
        var realPreHeight = preHeight
        if (realPreHeight < ARROW_WIDTH) {
            realPreHeight = ARROW_WIDTH
        }

        // offsetXStart is the tip's x measured from the content's left edge. With width 200,
        // offsetX 150 gives -50: the content moves 50 right and the canvas grows to 250. offsetX
        // -150 gives 250, which is past 200, so the content stays at 0 and the canvas gains 50 on
        // the right.
        val offsetXStart = contentBitmap.width / 2 - offsetX
        var contentBitmapIncreasedWidth = 0f
        val preOffsetXTemp = if (offsetXStart < 0) {
            val preWidth = Math.abs(offsetXStart)
            contentBitmapIncreasedWidth = preWidth.toFloat()
            offsetXStart
        } else if (offsetXStart > contentBitmap.width) {
            contentBitmapIncreasedWidth = 0f
            offsetXStart - contentBitmap.width
        } else {
            contentBitmapIncreasedWidth = 0f
            0
        }

        val canvasWidth = contentBitmap.width + Math.abs(preOffsetXTemp)
        // The height adds the pointer length and rawOffsetY below the content. The Float sum is
        // truncated toward zero by toInt.
        val newBitmap = Bitmap.createBitmap(
                canvasWidth,
                (contentBitmap.height + realPreHeight + rawOffsetY).toInt(),
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        // contentBitmapIncreasedWidth is non-zero only in the tip-left-of-content case, where the
        // free space has to go on the left.
        canvas.drawBitmap(contentBitmap, contentBitmapIncreasedWidth, 0f, null)

        var borderColor = Color.parseColor("#808080")
        if (json != null && StringUtils2.hasText(json.cardBorderColor)) {
            borderColor = Color.parseColor(json.cardBorderColor)
        }
        val paint = Paint()
        paint.color = borderColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)

        // By default the border hugs the drawn content, inset 1dp on the right and bottom, with
        // its top lowered by rawOffsetY.
        val borderRect = RectF()
        borderRect.top = rawOffsetY
        borderRect.bottom = contentBitmap.height.toFloat() - DimensionUtils.dpToPx(1)
        borderRect.left = contentBitmapIncreasedWidth
        borderRect.right = borderRect.left + contentBitmap.width - DimensionUtils.dpToPx(1)
        // When roverContentRect is set, the border moves by that rect's top/left and takes that
        // rect's size, so it can outline just part of the content.
        if (json?.roverContentRect != null) {
            borderRect.top += json.roverContentRect!!.top
            borderRect.left += json.roverContentRect!!.left
            borderRect.right = borderRect.left + json.roverContentRect!!.width()
            borderRect.bottom = borderRect.top + json.roverContentRect!!.height()
        }

        val radius = DimensionUtils.dpToPx(12).toFloat()
        // Without a StyleJson the border is always drawn; with one, drawContentBorder decides.
        if (json == null || json.drawContentBorder) {
            canvas.drawRoundRect(borderRect, radius, radius, paint)
        }

        // 画线
        var mArrowWidth = DimensionUtils.dpToPx(8)
        // The arrow base is centred on the border rect's bottom edge. The end point's y is the raw
        // content height, so the base is level only when borderRect.bottom matches it.
        var startPoint = PointF(borderRect.left + (borderRect.width() / 2 - mArrowWidth / 2), borderRect.bottom)
        var endPoint = PointF(startPoint.x + mArrowWidth, contentBitmap.height.toFloat())

        // This 2dp fill-colour line covers the 1dp border under the pointer base, so the bubble
        // and pointer read as one shape.
        paint.color = fillColor
        paint.strokeWidth = DimensionUtils.dpToPxFloat(2)
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint)

        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)
        // 原点
        var originX = borderRect.left + borderRect.width() / 2 - offsetX
        var originY = 0f

        // 原点先向下移动一部分
        originY = borderRect.bottom + realPreHeight - ARROW_WIDTH / 2

        // The tip is clamped so its ring stays on the canvas. If the right side of the ring would
        // pass the width, originX becomes width - ARROW_WIDTH/2. If originX is zero or less, it
        // becomes ARROW_WIDTH/2.
        if (originX + ARROW_WIDTH / 2 > newBitmap.width) {
            originX -= originX + ARROW_WIDTH / 2 - canvas.width
        } else if (originX + ARROW_WIDTH / 2 <= ARROW_WIDTH / 2) {
            originX = ARROW_WIDTH / 2.toFloat()
        }
        val point = PointF(originX, originY)

        // The triangle runs from the tip to both ends of the pointer base, and is filled in the
        // card colour before its outline is drawn.
        var trianglePoints = ArrayList<PointF>()
        trianglePoints.add(point)
        trianglePoints.add(startPoint)
        trianglePoints.add(endPoint)
        fillPolygon(canvas, fillColor, trianglePoints)

        // Only the two slanted sides get the border colour; the base stays covered by the
        // fill-colour line.
        paint.color = borderColor
        // 左下角
        canvas.drawLine(startPoint.x, startPoint.y, point.x, point.y, paint)
        // 右下角
        canvas.drawLine(endPoint.x, endPoint.y, point.x, point.y, paint)

        // 白色点
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // The white disc has diameter ARROW_WIDTH. The coloured dot drawn after it is smaller, so
        // it sits inside a white ring.
        canvas.drawCircle(point.x, point.y, (ARROW_WIDTH / 2.toFloat()), paint)

        // 蓝色点
        paint.color = originPointColor
        canvas.drawCircle(point.x, point.y, DOT_SIZE / 2.toFloat(), paint)

        // Reports the tip as the anchor, with the bottom edge as the anchor's v.
        applyAnchor(newBitmap, point, "bottom")

        return newBitmap
    }

    /**
     * Puts the pointer on the content's left side, with its tip pinned to the canvas's left edge
     * and moved vertically by offsetY. context, preOffset and the default offsets are not read.
     */
    fun renderLeft(context: Context, contentBitmap: Bitmap, defaultOffsetY: Int, defaultOffsetX: Int, preOffset: Int, rawOffsetY: Float, json: StyleJson?): Bitmap {
        var offsetY = 0
        var offsetX = 0
        var originPointColor = DOT_COLOR
        if (json != null) {
            offsetY = json.offsetYDp ?: 0
            offsetX = json.offsetXDp ?: 0
            originPointColor = json.posCircleColor
        }

        var fillColor = Color.WHITE
        if (StringUtils2.hasText(json?.cardFillColor)) {
            fillColor = Color.parseColor(json?.cardFillColor)
        }

        // The left padding is the x offset's size beyond half the width. Width 200 and offsetX 150
        // (or -150) give 50. An offset under 100 gives a negative value, which is replaced by
        // 10dp.
        var increaseXWidth = (abs(offsetX) - contentBitmap.width / 2).toFloat()
        if (increaseXWidth < 0) {
            increaseXWidth = DimensionUtils.dpToPx(10).toFloat()
        }

        // offsetYStart is the tip's y measured from the content's top. Height 100 and offsetY 80
        // give -30: the content moves down 30 and the canvas becomes 130 tall. offsetY -80 gives
        // 130, which is past 100, so 30 rows are added below.
        val offsetYStart = (contentBitmap.height / 2 - offsetY.toFloat())
        var preOffsetYTemp = 0f
        var extraHeight = 0f
        if (offsetYStart < 0) {
            preOffsetYTemp = Math.abs(offsetYStart)
            extraHeight = offsetYStart
        } else if (offsetYStart > contentBitmap.height) {
            extraHeight = offsetYStart - contentBitmap.height
        }

        val newBitmap = Bitmap.createBitmap(
                (contentBitmap.width + increaseXWidth).toInt(),
                (contentBitmap.height + Math.abs(extraHeight).toInt()), Bitmap.Config.ARGB_8888)
        Log.d("rover5", "title = ${json?.title} canvas width = ${newBitmap.width}, height = ${newBitmap.height}")
        Log.d("rover5", "title = ${json?.title} content width = ${contentBitmap.width}, height = ${contentBitmap.height} ,x = $increaseXWidth, y =$preOffsetYTemp ")
        val canvas = Canvas(newBitmap)
        // The content is drawn right of the left padding and below any top padding, so the space
        // on the left holds the pointer.
        canvas.drawBitmap(contentBitmap, increaseXWidth, preOffsetYTemp, null)

        var borderColor = Color.parseColor("#808080")
        if (json != null && StringUtils2.hasText(json.cardBorderColor)) {
            borderColor = Color.parseColor(json.cardBorderColor)
        }
        val paint = Paint()
        paint.color = borderColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)

        val borderRect = RectF()
        // This border is inset 1dp on the top and left as well, and it is shifted by the same
        // padding as the content.
        borderRect.top = rawOffsetY + preOffsetYTemp + DimensionUtils.dpToPx(1)
        borderRect.bottom = borderRect.top + contentBitmap.height - DimensionUtils.dpToPx(1)
        borderRect.left = increaseXWidth + DimensionUtils.dpToPx(1)
        borderRect.right = borderRect.left + contentBitmap.width - DimensionUtils.dpToPx(1)
        if (json?.roverContentRect != null) {
            borderRect.top += json.roverContentRect!!.top
            borderRect.left += json.roverContentRect!!.left
            borderRect.right = borderRect.left + json.roverContentRect!!.width()
            borderRect.bottom = borderRect.top + json.roverContentRect!!.height()
        }

        val radius = DimensionUtils.dpToPx(12).toFloat()
        if (json == null || json.drawContentBorder) {
            canvas.drawRoundRect(borderRect, radius, radius, paint)
        }

        // 画线
        var mArrowWidth = DimensionUtils.dpToPx(4)
        // The base is a vertical 4dp segment centred on the border's left edge.
        var startPoint = PointF(borderRect.left, (borderRect.top + (borderRect.height() / 2 - mArrowWidth / 2)))
        var endPoint = PointF(startPoint.x, startPoint.y + mArrowWidth)

        paint.color = fillColor
        paint.strokeWidth = DimensionUtils.dpToPxFloat(2)
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint)

        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)
        // 原点
        var originX = 0f
        var originY = 0f

        // The tip's x is fixed, so the ring just touches the canvas's left edge.
        originX = ARROW_WIDTH / 2.toFloat()

        // 容器通过y偏移的部分
        originY = borderRect.top + borderRect.height() / 2 - offsetY

        // The same clamp as renderBottom, applied on the y axis using the canvas height.
        if (originY + ARROW_WIDTH / 2 > newBitmap.height) {
            originY -= originY + ARROW_WIDTH / 2 - canvas.height
        } else if (originY + ARROW_WIDTH / 2 <= ARROW_WIDTH / 2) {
            originY = ARROW_WIDTH / 2.toFloat()
        }

        // This check also catches tips with 0 < originY < ARROW_WIDTH/2, which the first clamp
        // lets through, so the ring's top is never cut off.
        if (originY < ARROW_WIDTH / 2) {
            originY = ARROW_WIDTH / 2.toFloat()
        }

        val point = PointF(originX, originY)

        var trianglePoints = ArrayList<PointF>()
        trianglePoints.add(point)
        trianglePoints.add(startPoint)
        trianglePoints.add(endPoint)
        fillPolygon(canvas, fillColor, trianglePoints)

        paint.color = borderColor
        canvas.drawLine(startPoint.x, startPoint.y, point.x, point.y, paint)
        canvas.drawLine(endPoint.x, endPoint.y, point.x, point.y, paint)

        // 白色点
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawCircle(point.x, point.y, (ARROW_WIDTH / 2.toFloat()), paint)

        // 蓝色点
        paint.color = originPointColor
        canvas.drawCircle(point.x, point.y, DOT_SIZE / 2.toFloat(), paint)

        // anchorU is fixed at 0 for the left edge; anchorV comes from the tip's y.
        applyAnchor(newBitmap, point, "left")

        return newBitmap
    }

    /**
     * Puts the pointer above the content, with its tip centred ARROW_WIDTH/2 below the canvas top.
     * A y offset of 0 is replaced by defaultOffsetY. context and preOffset are not read.
     */
    fun renderTop(context: Context, contentBitmap: Bitmap, defaultOffsetY: Int, defaultOffsetX: Int, preOffset: Int, rawOffsetY: Float, json: StyleJson?): Bitmap {
        var offsetY = 0
        var offsetX = 0
        var originPointColor = DOT_COLOR
        if (json != null) {
            offsetY = json.offsetYDp ?: 0
            offsetX = json.offsetXDp ?: 0
            originPointColor = json.posCircleColor
        }

        if (offsetY == 0) {
            offsetY = defaultOffsetY
        }
        var contentRoundRect = json?.roverContentRect ?: RectF(0f, 0f, contentBitmap.width.toFloat(), contentBitmap.height.toFloat())
        // The pointer length is the y offset's size minus half the content rect's height,
        // truncated. It is not clamped here, so a small offset makes preHeight zero or negative.
        val preHeight = (abs(offsetY) - contentRoundRect.height() / 2).toInt()

        val contentBitmapIncreasedWidth: Float
        // The same widening rule as renderBottom's offsetXStart, written out inline.
        val preOffsetXTemp = if ((contentBitmap.width / 2 - offsetX) < 0) {
            val preWidth = Math.abs(contentBitmap.width / 2 - offsetX)
            contentBitmapIncreasedWidth = preWidth.toFloat()
            contentBitmap.width / 2 - offsetX
        } else if ((contentBitmap.width / 2 - offsetX) > contentBitmap.width) {
            contentBitmapIncreasedWidth = 0f
            contentBitmap.width / 2 - offsetX - contentBitmap.width
        } else {
            contentBitmapIncreasedWidth = 0f
            0
        }

        val newBitmap = Bitmap.createBitmap(
                contentBitmap.width + Math.abs(preOffsetXTemp),
                contentBitmap.height + preHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        // The content starts preHeight rows down, which leaves room for the pointer above it.
        canvas.drawBitmap(contentBitmap, contentBitmapIncreasedWidth, preHeight.toFloat(), null)

        var borderColor = Color.parseColor("#808080")
        if (json != null && StringUtils2.hasText(json.cardBorderColor)) {
            borderColor = Color.parseColor(json.cardBorderColor)
        }

        var fillColor = Color.WHITE
        if (StringUtils2.hasText(json?.cardFillColor)) {
            fillColor = Color.parseColor(json?.cardFillColor)
        }

        val paint = Paint()
        paint.color = borderColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)

        val borderRect = RectF()
        // The border's top follows the content's new position plus rawOffsetY.
        borderRect.top = rawOffsetY + preHeight
        borderRect.bottom = borderRect.top + contentBitmap.height - DimensionUtils.dpToPx(1)
        borderRect.left = contentBitmapIncreasedWidth
        borderRect.right = borderRect.left + contentBitmap.width - DimensionUtils.dpToPx(1)
        if (json?.roverContentRect != null) {
            borderRect.top += json.roverContentRect!!.top
            borderRect.left += json.roverContentRect!!.left
            borderRect.right = borderRect.left + json.roverContentRect!!.width()
            borderRect.bottom = borderRect.top + json.roverContentRect!!.height()
        }

        val radius = DimensionUtils.dpToPx(12).toFloat()
        if (json == null || json.drawContentBorder) {
            canvas.drawRoundRect(borderRect, radius, radius, paint)
        }

        // 画线
        val mArrowWidth = DimensionUtils.dpToPx(8)
        // The base is a horizontal 8dp segment centred on the border's top edge.
        val startPoint = PointF(borderRect.left + (borderRect.width() / 2 - mArrowWidth / 2), borderRect.top)
        val endPoint = PointF(startPoint.x + mArrowWidth, borderRect.top)

        paint.color = fillColor
        paint.strokeWidth = DimensionUtils.dpToPxFloat(2)
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint)

        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)
        // 原点
        var originX = borderRect.left + borderRect.width() / 2 - offsetX
        // Only x depends on offsetX; y is fixed so the ring touches the canvas top.
        var originY = (ARROW_WIDTH / 2).toFloat()

        // The same horizontal clamp as renderBottom.
        if (originX + ARROW_WIDTH / 2 > newBitmap.width) {
            originX -= originX + ARROW_WIDTH / 2 - canvas.width
        } else if (originX + ARROW_WIDTH / 2 <= ARROW_WIDTH / 2) {
            originX = ARROW_WIDTH / 2.toFloat()
        }
        val point = PointF(originX, originY)

        var trianglePoints = ArrayList<PointF>()
        trianglePoints.add(point)
        trianglePoints.add(startPoint)
        trianglePoints.add(endPoint)
        fillPolygon(canvas, fillColor, trianglePoints)

        paint.color = borderColor
        canvas.drawLine(startPoint.x, startPoint.y, point.x, point.y, paint)
        canvas.drawLine(endPoint.x, endPoint.y, point.x, point.y, paint)

        // 白色点
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawCircle(point.x, point.y, (ARROW_WIDTH / 2.toFloat()), paint)

        // 蓝色点
        paint.color = originPointColor
        canvas.drawCircle(point.x, point.y, DOT_SIZE / 2.toFloat(), paint)

        // anchorV is fixed at 0 for the top edge; anchorU comes from the tip's x.
        applyAnchor(newBitmap, point, "top")

        return newBitmap
    }

    /**
     * Mirrors renderLeft. The padding goes on the right, the content stays at x 0, and the tip
     * lies ARROW_WIDTH/2 inside the canvas's right padding.
     */
    fun renderRight(context: Context, contentBitmap: Bitmap, defaultOffsetY: Int, defaultOffsetX: Int, preOffset: Int, rawOffsetY: Float, json: StyleJson?): Bitmap {
        var offsetY = 0
        var offsetX = 0
        var originPointColor = DOT_COLOR
        if (json != null) {
            offsetY = json.offsetYDp ?: 0
            offsetX = json.offsetXDp ?: 0
            originPointColor = json.posCircleColor
        }

        var fillColor = Color.WHITE
        if (StringUtils2.hasText(json?.cardFillColor)) {
            fillColor = Color.parseColor(json?.cardFillColor)
        }

        // Sized like renderLeft: the x offset's size past half the width, or 10dp when the offset
        // is smaller than that.
        var increaseXWidth = (abs(offsetX) - contentBitmap.width / 2).toFloat()
        if (increaseXWidth < 0) {
            increaseXWidth = DimensionUtils.dpToPx(10).toFloat()
        }

        val offsetYStart = (contentBitmap.height / 2 - offsetY.toFloat())
        var preOffsetYTemp = 0f
        var extraHeight = 0f

        // Vertical padding follows the same rule as renderLeft: extra rows go on top for a tip
        // below the middle, and at the bottom for a tip above it.
        if (offsetYStart < 0) {
            preOffsetYTemp = Math.abs(offsetYStart)
            extraHeight = offsetYStart
        } else if (offsetYStart > contentBitmap.height) {
            extraHeight = offsetYStart - contentBitmap.height
        }

        val newBitmap = Bitmap.createBitmap(
                (contentBitmap.width + increaseXWidth).toInt(),
                (contentBitmap.height + Math.abs(extraHeight).toInt()), Bitmap.Config.ARGB_8888)

        Log.d("rover", "title = ${item?.title}, height = ${newBitmap.height}, width = ${newBitmap.width}, offsetY = ${json?.offsetY} ,offsetX = ${json?.offsetX} ")

        val canvas = Canvas(newBitmap)
        // x is 0 here, unlike renderLeft, because the extra width is to the right of the content.
        canvas.drawBitmap(contentBitmap, 0f, preOffsetYTemp, null)

        var borderColor = Color.parseColor("#808080")
        if (json != null && StringUtils2.hasText(json.cardBorderColor)) {
            borderColor = Color.parseColor(json.cardBorderColor)
        }
        val paint = Paint()
        paint.color = borderColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)

        val borderRect = RectF()
        // The border starts at x 0 and is inset 1dp from the top, below any top padding.
        borderRect.top = rawOffsetY + preOffsetYTemp + DimensionUtils.dpToPx(1)
        borderRect.bottom = borderRect.top + contentBitmap.height - DimensionUtils.dpToPx(1)
        borderRect.left = 0f
        borderRect.right = borderRect.left + contentBitmap.width - DimensionUtils.dpToPx(1)
        if (json?.roverContentRect != null) {
            borderRect.top += json.roverContentRect!!.top
            borderRect.left += json.roverContentRect!!.left
            borderRect.right = borderRect.left + json.roverContentRect!!.width()
            borderRect.bottom = borderRect.top + json.roverContentRect!!.height()
        }

        val radius = DimensionUtils.dpToPx(12).toFloat()
        if (json == null || json.drawContentBorder) {
            canvas.drawRoundRect(borderRect, radius, radius, paint)
        }

        // 画线
        var mArrowWidth = DimensionUtils.dpToPx(4)
        // The base is a vertical 4dp segment centred on the border's right edge.
        var startPoint = PointF(borderRect.right, borderRect.top + (borderRect.height() / 2 - mArrowWidth / 2))
        var endPoint = PointF(borderRect.right, startPoint.y + mArrowWidth)

        paint.color = fillColor
        paint.strokeWidth = DimensionUtils.dpToPxFloat(2)
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint)

        paint.strokeWidth = DimensionUtils.dpToPxFloat(1)
        // 原点
        var originX = 0f
        var originY = 0f

        // The tip is the full padding width past the border's right edge, pulled back by the
        // ring's radius.
        originX = borderRect.right + increaseXWidth - ARROW_WIDTH / 2

        // 容器通过y偏移的部分
        originY = borderRect.top + borderRect.height() / 2 - offsetY

        // The same two-step vertical clamp as renderLeft keeps the ring inside the canvas height.
        if (originY + ARROW_WIDTH / 2 > newBitmap.height) {
            originY -= originY + ARROW_WIDTH / 2 - canvas.height
        } else if (originY + ARROW_WIDTH / 2 <= ARROW_WIDTH / 2) {
            originY = ARROW_WIDTH / 2.toFloat()
        }

        if (originY < ARROW_WIDTH / 2) {
            originY = ARROW_WIDTH / 2.toFloat()
        }

        val point = PointF(originX, originY)

        var trianglePoints = ArrayList<PointF>()
        trianglePoints.add(point)
        trianglePoints.add(startPoint)
        trianglePoints.add(endPoint)
        fillPolygon(canvas, fillColor, trianglePoints)

        paint.color = borderColor
        canvas.drawLine(startPoint.x, startPoint.y, point.x, point.y, paint)
        canvas.drawLine(endPoint.x, endPoint.y, point.x, point.y, paint)

        // 白色点
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawCircle(point.x, point.y, (ARROW_WIDTH / 2.toFloat()), paint)

        // 蓝色点
        paint.color = originPointColor
        canvas.drawCircle(point.x, point.y, DOT_SIZE / 2.toFloat(), paint)

        // anchorU is fixed at 1 for the right edge; anchorV comes from the tip's y.
        applyAnchor(newBitmap, point, "right")

        return newBitmap
    }

    /**
     * Turns the tip into the item's anchor fractions. The side the pointer leaves from is fixed at
     * 0 or 1, and the other axis is the tip's coordinate over the bitmap size. For example, a tip
     * at y 65 in a bitmap 130 tall gives anchorV 0.5. If item is null or the direction string is
     * not one of the four, nothing changes.
     */
    fun applyAnchor(bitmap: Bitmap, center: PointF, direction: String) {
        when (direction) {
            "right" -> {
                val anchorUFactor = 1f
                val anchorVFactor = center.y / bitmap.height
                item?.anchorU = anchorUFactor
                item?.anchorV = anchorVFactor
            }
            "left" -> {
                val anchorUFactor = 0f
                val anchorVFactor = center.y / bitmap.height
                item?.anchorU = anchorUFactor
                item?.anchorV = anchorVFactor
            }
            "bottom" -> {
                val anchorVFactor = 1f
                val anchorUFactor = center.x / bitmap.width
                item?.anchorU = anchorUFactor
                item?.anchorV = anchorVFactor
            }
            "top" -> {
                val anchorVFactor = 0f
                val anchorUFactor = center.x / bitmap.width
                item?.anchorU = anchorUFactor
                item?.anchorV = anchorVFactor
            }
        }
    }

    /**
     * Fills the polygon through the points in list order using the given colour and anti-aliasing.
     * Any exception thrown while building or drawing the path is caught and ignored, so nothing is
     * drawn in that case.
     */
    fun fillPolygon(canvas: Canvas, color: Int, pointList: List<PointF>) {
        try {
            // A list with no points or one point has no area, so the method returns before
            // creating a Paint.
            if (pointList.size <= 1) return
            val paint = Paint()
            paint.color = color
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true
            val path = Path()
            // The path starts at the first point and draws lines to the rest. A FILL paint fills
            // the open contour as if it were closed, so the last side back to the start is filled
            // without a close call.
            for (i in 0 until pointList.size) {
                if (i == 0) {
                    path.moveTo(pointList[i].x, pointList[i].y)
                } else {
                    path.lineTo(pointList[i].x, pointList[i].y)
                }
            }
            canvas.drawPath(path, paint)
        } catch (e: Exception) {

        }
    }
}
