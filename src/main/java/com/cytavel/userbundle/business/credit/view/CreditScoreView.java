/*
 * Draws a credit-score gauge: a 300-degree ring split into five tinted segments with white
 * boundary ticks and labels outside it, the current score's segment overpainted with a sweep
 * gradient and shadow, a shaded inner disc, a small triangular pointer circling just outside that
 * disc, and the score, its rating word and an update-time line stacked in the centre. setCurScore
 * is the only input: it maps the score to a segment index and pointer angle, swaps in the colour
 * set for that band and invalidates, after which onDraw repaints every layer in a fixed
 * back-to-front order. onSizeChanged derives the radii and arc rectangle that every draw step
 * reads, and onMeasure keeps the view square so those width-based radii also fit vertically.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CreditScoreView extends View {

    private Paint mSelectArcPaint;//选中区间进度圆环画笔
    private int mSelectArcStartColor;//选中区间的起始颜色
    private int mSelectArcEndColor;//选中区间的结束颜色

    private Paint mOutArcPaint;//外圆环画笔
    private int[] mArcColorList;//圆环颜色集合(数组数量决定了圆环被等分的数量mPartNum)
    private int defaultSize;//默认圆环的大小(直径)
    private int mStrokeWidth;//圆环的宽度
    private int mStartAngle;//圆环开始的角度
    private int mEndAngle;//圆环结束的角度
    private int mPerAngle;//圆环每份的角度
    private int mPartNum;//圆环被mPartNum等分(默认为5)
    /**
     * Last size from onSizeChanged; every draw step centres on width / 2, height / 2.
     */
    private int width;
    private int height;

    /**
     * drawText steps by this times 15, i.e. 30 degrees, so the eleven labels span the 300-degree
     * ring.
     */
    private int mCalibrationAngle;//刻度角度(以竖线的角度分等份)
    private Paint mCalibrationPaint;//刻度画笔
    private int mCalibrationWidth;//刻度线的宽度
    private Paint mCalibrationTextPaint;//刻度文字画笔
    private int mCalibrationTextSize;//刻度文字字号
    private String[] mCalibrationTexts;//刻度文字

    private int defaultPadding;//默认内边距
    private int radius;//半径
    private int mInnerRadius;//内圆半径
    private RectF mOvalRect;//圆环内矩形
    private int mInnerCirclePadding;//内圆内边距
    private Paint mInnerCirclePaint;//内圆画笔
    private int mInnerCircleStrokeWidth;//内圆线条宽度
    private int mInnerCircleStrokeColor;//内圆的边界颜色
    private int mInnerCircleStartColor;//内圆渐变开始颜色
    private int mInnerCircleEndColor;//内圆渐变结束颜色
    private int mInnerCircleShadowRadius;//内圆的阴影范围
    private int mInnerCircleShadowColor;//内圆阴影颜色
    private int mInnerCircleShadowDy;//阴影y坐标

    private Paint mPointerPaint;//指针画笔
    private int mPointerWidth;//指针宽度
    /**
     * Pointer rotation turns about the centre with 0 meaning straight up, while arc angles start
     * at 3 o'clock; -150 here therefore lands on arc angle -240, the start of the ring.
     */
    private float mCurAngle = -150.0F;//指针当前角度
    private int mPointerStartAngle = -150;//指针的初始角度(即最小分数对应的角度)
    private int mPointerStartColor;//指针的开始颜色
    private int mPointerEndColor;//指针的结束颜色
    private int mPointerShadowDx;//指针阴影x坐标偏移
    private int mPointerShadowDy;//指针阴影y坐标偏移
    private int mPointerShadowRadius;//指针阴影的半径大小

    private Paint mCenterTextPaint;//内圆框内的所有文字画笔
    /**
     * Score, rating and update-time text colours; setCurScore replaces the first two for each
     * score band.
     */
    private int scoreColor;
    private int mDescribeColor;
    private int updateTimeColor;
    private int scoreTextSize;//分数字号
    private int mDescribeTextSize;//分数说明字号
    private int updateTimeTextSize;//更新时间提示字号
    private int mDescribeMarginTop;//分数说明文字距离分数上间距
    private int mDescribeMarginBottom;//分数说明文字距离更新时间下间距
    private String mScoreText = "0";//分数文字
    private String mDescribeText = "信用极差";//分数说明文字
    private String mUpdateTimeText = "每天00:00更新";//更新时间提示文字

    /**
     * Index 0 to 4 set by setCurScore; drawSelectArc and mDescribeTexts both index by it, so it
     * must stay below mPartNum.
     */
    private int mCurPart;//当前位于第几个部分
    private String[] mDescribeTexts;//用于展示不同部分是那个说明文字

    private int mCalibrationTextMargin;//坐标文字距离刻度间隔
    private int mSelectShadowRadius;//选中区间阴影的半径大小
    private int mSelectShadowColor;//选中区间阴影颜色

    private int mCurScore;//记录当前分数

    public CreditScoreView(Context context) {
        this(context, null);
    }

    public CreditScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; init needs getResources for its dp and sp conversions, so it runs
     * after super.
     */
    public CreditScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets fixed geometry in px and creates the paints; band-dependent colours are left to
     * setCurScore.
     */
    private void init(Context context) {

        // setShadowLayer is used on arc, circle and path paints below; hardware-accelerated
        // canvases on older Android versions render such shadows only for text, so the whole view
        // draws in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Eleven labels alternating boundary scores and band names, placed 30 degrees apart by
        // drawText, so the first sits on the ring's start and the last on its end.
        mCalibrationTexts = new String[]{"0", "极差", "300", "较差", "400", "良好", "500", "优秀", "600", "极好", "750"};
        // One rating word per segment, picked by mCurPart in setCurScore.
        mDescribeTexts = new String[]{"信用极差", "信用较差", "信用良好", "信用优秀", "信用极好"};

        // Index 0 is the segment at the start angle, proceeding clockwise; drawSelectArc reads
        // indices 1 and length - 2, and its gradient stops and setCurScore's score bands are
        // written for exactly five segments.
        mArcColorList = new int[]{
                Color.parseColor("#F9F9F9"),
                Color.parseColor("#F6F6F6"),
                Color.parseColor("#F4F4F4"),
                Color.parseColor("#F1F1F1"),
                Color.parseColor("#EFEFEF")
        };

        // Preferred diameter, used by resolveMeasure when the parent leaves the size open or
        // allows more.
        defaultSize = dp2px(250);
        mStrokeWidth = dp2px(20);

        // Canvas arc angles count clockwise from 3 o'clock, so -240 (the same as 120) sits at
        // lower left and the 300-degree sweep to 60 ends at lower right, leaving a 60-degree gap
        // at the bottom.
        mStartAngle = -240;
        mEndAngle = 60;

        mCalibrationAngle = 2;
        mCalibrationWidth = dp2px(1);

        // Inset between the view edge and the ring, leaving room for the labels drawn outside the
        // ring.
        defaultPadding = dp2px(23);

        mInnerCircleStrokeWidth = dp2px(0.5f);
        mInnerCirclePadding = dp2px(16);

        mPointerWidth = dp2px(6);

        mDescribeMarginTop = dp2px(5);
        mDescribeMarginBottom = dp2px(3);

        mCalibrationTextMargin = dp2px(13);

        mSelectShadowRadius = dp2px(3);

        mInnerCircleShadowRadius = dp2px(3);
        mInnerCircleShadowDy = dp2px(2);

        mPointerShadowRadius = dp2px(1.5f);
        mPointerShadowDx = dp2px(-1);
        mPointerShadowDy = dp2px(0.7f);

        //内圆边线颜色
        mInnerCircleStrokeColor = Color.parseColor("#C3DFF1");

        //分数颜色
        scoreColor = Color.parseColor("#FF5A1F");
        //说明颜色
        mDescribeColor = Color.parseColor("#FF5A1F");
        //更新时间字号颜色
        updateTimeColor = Color.parseColor("#999999");

        // Placeholder until setCurScore picks band colours; mSelectArcEndColor, the pointer
        // colours and the inner-disc colours are still 0, a fully transparent colour, until then.
        mSelectArcStartColor = Color.BLUE;

        mPartNum = mArcColorList.length;
        mCurPart = 0;
        // (60 - (-240)) / 5 = 60 degrees per segment; integer division, so a colour count that
        // does not divide 300 leaves the segments short of the full sweep, e.g. 7 gives 42 * 7 =
        // 294.
        mPerAngle = (mEndAngle - mStartAngle) / mPartNum;//1个部分的角度

        mSelectShadowColor = Color.parseColor("#6f000000");

        mOutArcPaint = new Paint();
        mOutArcPaint.setColor(Color.BLUE);
        mOutArcPaint.setStrokeWidth(mStrokeWidth);
        mOutArcPaint.setAntiAlias(true);
        mOutArcPaint.setStyle(Paint.Style.STROKE);

        mCalibrationPaint = new Paint();
        mCalibrationPaint.setColor(Color.WHITE);
        mCalibrationPaint.setStrokeWidth(mCalibrationWidth);
        mCalibrationPaint.setAntiAlias(true);
        mCalibrationPaint.setStyle(Paint.Style.STROKE);

        mCalibrationTextPaint = new Paint();
        mCalibrationTextPaint.setAntiAlias(true);
        mCalibrationTextPaint.setColor(Color.parseColor("#CCCCCC"));
        mCalibrationTextSize = sp2px(10);
        mCalibrationTextPaint.setTextAlign(Paint.Align.CENTER);
        mCalibrationTextPaint.setTextSize(mCalibrationTextSize);

        // Reused for three passes in drawInnerArc, which resets style, colour, shader and shadow
        // each time.
        mInnerCirclePaint = new Paint();
        mInnerCirclePaint.setColor(mInnerCircleStrokeColor);
        mInnerCirclePaint.setStrokeWidth(mInnerCircleStrokeWidth);
        mInnerCirclePaint.setAntiAlias(true);
        mInnerCirclePaint.setStyle(Paint.Style.FILL);

        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setStyle(Paint.Style.FILL);

        scoreTextSize = sp2px(40);
        mDescribeTextSize = sp2px(18);
        updateTimeTextSize = sp2px(10);

        mCenterTextPaint = new Paint();
        mCenterTextPaint.setAntiAlias(true);
        // Shared by all three centre lines; drawCenterText sets the size before each measure and
        // draw.
        mCenterTextPaint.setTextSize(scoreTextSize);

        mSelectArcPaint = new Paint();
        mSelectArcPaint.setColor(mSelectArcStartColor);
        mSelectArcPaint.setStrokeWidth(mStrokeWidth);
        mSelectArcPaint.setAntiAlias(true);
        mSelectArcPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // radius is the inner edge of the ring: the stroke is centred on mOvalRect, inset stroke /
        // 2 + padding, so its inner edge is width / 2 - stroke - padding. E.g. width 750, stroke
        // 60, padding 69 gives 246, and mInnerRadius is 246 - 48 = 198.
        radius = width / 2 - mStrokeWidth - defaultPadding;
        mInnerRadius = radius - mInnerCirclePadding;
        // Insetting by half the stroke keeps the whole stroke inside the padding.
        mOvalRect = new RectF(0 + (mStrokeWidth / 2) + defaultPadding, 0 + (mStrokeWidth / 2) + defaultPadding, width
                - (mStrokeWidth / 2) - defaultPadding, height - (mStrokeWidth / 2) - defaultPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is resolved from the width spec too, giving a square view; the radii in
        // onSizeChanged come from width alone and rely on that.
        setMeasuredDimension(resolveMeasure(widthMeasureSpec, defaultSize), resolveMeasure(widthMeasureSpec, defaultSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Back to front: base ring, selected segment, ticks, labels, inner disc, pointer, centre
        // text; each later step paints over the earlier ones.
        drawArc(canvas);
        // This runs right after the base ring so the selected arc and its cover-up repaint sit
        // above the base ring and below the boundary ticks.
        drawSelectArc(canvas);
        drawCalibration(canvas);
        drawText(canvas);
        drawInnerArc(canvas);
        drawPointer(canvas);
        drawCenterText(canvas);
    }

    /**
     * 绘制刻度文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        canvas.save();
        // Each label is drawn at the top, arc angle -90; starting at -180 and adding 30 before the
        // first label puts label 0 at -90 - 150 = -240, the ring's start, and label 10 at -90 +
        // 150 = 60, its end. Labels turn with the canvas, so each is tilted along the ring.
        canvas.rotate(-180, (width / 2), (height / 2));
        for (int i = 0; i < mCalibrationTexts.length; i++) {
            canvas.rotate(mCalibrationAngle * 15, (width / 2), (height / 2));
            mCalibrationTextPaint.measureText(mCalibrationTexts[i]);
            // The baseline sits mCalibrationTextMargin beyond the ring's outer edge at radius +
            // stroke.
            canvas.drawText(mCalibrationTexts[i],
                    width / 2,
                    (height / 2 - radius - mStrokeWidth - mCalibrationTextMargin),
                    mCalibrationTextPaint);
        }
        // Restoring undoes the eleven accumulated rotations before the next draw step.
        canvas.restore();
    }

    /**
     * 绘制刻度
     *
     * @param canvas
     */
    private void drawCalibration(Canvas canvas) {
        canvas.save();
        canvas.translate(width / 2, height / 2);//改变坐标系,使新的坐标系原点在圆心处
        // The tick is drawn along +y in the translated frame, which is arc angle 90; the initial
        // 30 plus 60 per loop puts the ticks at 180, 240, 300 and 360, i.e. -180, -120, -60 and 0,
        // the inner boundaries between segments.
        canvas.rotate(30);
        // Starting at 1 skips the ring's two ends, so mPartNum - 1 ticks are drawn.
        for (int i = 1; i < mPartNum; i++) {
            //旋转画布绘制刻度
            canvas.rotate(mPerAngle);
            // From radius to radius + stroke spans exactly the ring's width.
            canvas.drawLine(0, mStrokeWidth + radius, 0, radius, mCalibrationPaint);
        }
        canvas.restore();
    }

    /**
     * 绘制外弧圆形背景色
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        //外弧的起始颜色
        mOutArcPaint.setColor(mArcColorList[0]);
        //第一个起始的弧
        mOutArcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Both end segments are drawn first with round caps so the ring has rounded ends; the caps
        // that reach into neighbouring segments are covered by the butt-capped pass below.
        canvas.drawArc(mOvalRect, mStartAngle, mPerAngle, false, mOutArcPaint);

        //最后一个弧
        mOutArcPaint.setColor(mArcColorList[mArcColorList.length - 1]);
        // A negative sweep from mEndAngle draws the last segment backwards, so its round cap at 60
        // forms the ring's closing end.
        canvas.drawArc(mOvalRect, mEndAngle, -mPerAngle, false, mOutArcPaint);
        // The butt cap stays set on this shared paint, so drawSelectArc's neighbour repaints add
        // no caps of their own.
        mOutArcPaint.setStrokeCap(Paint.Cap.BUTT);

        //中间所有的弧
        for (int i = 0; i < mArcColorList.length; i++) {
            mOutArcPaint.setColor(mArcColorList[i]);
            // Segment i spans mStartAngle + 60 * i for 60 degrees, e.g. i = 2 covers -120 to -60.
            canvas.drawArc(mOvalRect, mStartAngle + i * mPerAngle, mPerAngle, false, mOutArcPaint);
        }
    }

    /**
     * 绘制内圆
     *
     * @param canvas
     */
    private void drawInnerArc(Canvas canvas) {
        //设置阴影参数
        mInnerCirclePaint.setShadowLayer(mInnerCircleShadowRadius, 0, mInnerCircleShadowDy, mInnerCircleShadowColor);
        //先画一个白色固底
        mInnerCirclePaint.setStyle(Paint.Style.FILL);
        // The opaque white base alone carries the band's shadow; the shadow is cleared before the
        // gradient pass so only one is cast.
        mInnerCirclePaint.setColor(Color.WHITE);
        canvas.drawCircle(width / 2, height / 2, mInnerRadius, mInnerCirclePaint);//内圆
        mInnerCirclePaint.clearShadowLayer();
        //线性渐变
        Shader linearGradient = new LinearGradient(0, height / 2 - mInnerRadius,
                0, height / 2 + mInnerRadius,
                new int[]{mInnerCircleStartColor, mInnerCircleEndColor},
                null, Shader.TileMode.REPEAT);
        mInnerCirclePaint.setShader(linearGradient);
        //绘制线性渐变内圆
        mInnerCirclePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, mInnerRadius, mInnerCirclePaint);//内圆
        //绘制内圆的边线
        mInnerCirclePaint.setShader(null);
        mInnerCirclePaint.setStyle(Paint.Style.STROKE);
        mInnerCirclePaint.setColor(mInnerCircleStrokeColor);
        canvas.drawCircle(width / 2, height / 2, mInnerRadius, mInnerCirclePaint);
    }

    /**
     * 绘制指针
     *
     * @param canvas
     */
    private void drawPointer(Canvas canvas) {
        canvas.save();
        // The pointer is built at 12 o'clock and the whole canvas turns by mCurAngle about the
        // centre; 0 leaves it at the top, -150 moves it to the ring's start.
        canvas.rotate(mCurAngle, width / 2, height / 2);
        // Base width is sqrt(2) times mPointerWidth and height half that plus 2, e.g.
        // mPointerWidth 18 px gives a base about 25.5 px wide and a height about 14.7 px.
        double lineLength = (Math.sqrt(2.0) * mPointerWidth);
        Path path = new Path();
        //按照中心点+半个边长+变长计算
        path.moveTo(width / 2,
                (float) (height / 2 - mInnerRadius - mInnerCircleStrokeWidth - 2 - (lineLength / 2) - 2 - 10));//上顶点坐标
        //左下角坐标
        float y = (float) ((height / 2 - mInnerRadius - mInnerCircleStrokeWidth - 2 - 10));
        path.lineTo((float) (width / 2 - (lineLength / 2)), y);
        //右下角坐标
        path.lineTo((float) (width / 2 + (lineLength / 2)), y);
        path.close();
        // Gradient runs from the apex to the base, using the same y values as the path.
        Shader linearGradient = new LinearGradient(width / 2,
                (float) (height / 2 - mInnerRadius - mInnerCircleStrokeWidth - 2 - (lineLength / 2) - 2 - 10),
                width / 2, y,
                new int[]{mPointerStartColor, mPointerEndColor},
                null, Shader.TileMode.REPEAT);
        mPointerPaint.setShader(linearGradient);
        mPointerPaint.setShadowLayer(mPointerShadowRadius, mPointerShadowDx, mPointerShadowDy, Color.parseColor("#f0000000"));
        canvas.drawPath(path, mPointerPaint);
        canvas.restore();
    }

    /**
     * 绘制内圆框内的所有文字
     *
     * @param canvas
     */
    private void drawCenterText(Canvas canvas) {
        // Each line's bounds are measured at its own size to total the block height, so the block
        // can be centred vertically on the view's centre.
        Rect scoreRect = new Rect();
        Rect describeRect = new Rect();
        Rect updateTimeRect = new Rect();
        mCenterTextPaint.setTextSize(scoreTextSize);
        mCenterTextPaint.getTextBounds(mScoreText, 0, mScoreText.length(), scoreRect);
        mCenterTextPaint.setTextSize(mDescribeTextSize);
        mCenterTextPaint.getTextBounds(mDescribeText, 0, mDescribeText.length(), describeRect);
        mCenterTextPaint.setTextSize(updateTimeTextSize);
        // This last setTextSize leaves the paint at the update-time size, which the first drawText
        // below uses without setting it again.
        mCenterTextPaint.getTextBounds(mUpdateTimeText, 0, mUpdateTimeText.length(), updateTimeRect);
        // Sum of the three glyph heights and the two margins between them.
        int textHeight = scoreRect.height() + describeRect.height() +
                updateTimeRect.height() + mDescribeMarginTop + mDescribeMarginBottom;

        //从底部到上方绘制
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(updateTimeColor);
        // Lines are placed by baseline from the bottom up: the update-time baseline is half the
        // block below centre plus 8 px.
        canvas.drawText(mUpdateTimeText, width / 2, height / 2 + textHeight / 2 + 8, mCenterTextPaint);

        mCenterTextPaint.setColor(mDescribeColor);
        mCenterTextPaint.setTextSize(mDescribeTextSize);
        // The rating baseline sits one update-time line height plus the bottom margin above the
        // block's lower edge.
        canvas.drawText(mDescribeText, width / 2,
                height / 2 + textHeight / 2 - updateTimeRect.height() - mDescribeMarginBottom, mCenterTextPaint);

        mCenterTextPaint.setColor(scoreColor);
        mCenterTextPaint.setFakeBoldText(true);
        mCenterTextPaint.setTextSize(scoreTextSize);
        // The score baseline is a further rating height plus the top margin above the rating
        // baseline.
        canvas.drawText(mScoreText, width / 2,
                height / 2 + textHeight / 2 - updateTimeRect.height() - describeRect.height() - mDescribeMarginBottom - mDescribeMarginTop,
                mCenterTextPaint);
    }

    /**
     * 绘制选中部分圆环
     *
     * @param canvas
     */
    private void drawSelectArc(Canvas canvas) {
        // SweepGradient positions are fractions of a full turn clockwise from 3 o'clock, the same
        // origin as arc angles, and each pair bounds the current segment: part 0 spans 120 to 180
        // degrees, i.e. 120 / 360 = 0.33 to 0.5, and part 4 spans 0 to 60, i.e. 0 to 0.17. Beyond
        // the pair the end colours extend unchanged.
        int[] colors = new int[]{mSelectArcStartColor, mSelectArcEndColor};
        //注意: 这里渐变位置的取值范围只能是[0~1.0]
        //当前位于第几个部分
        switch (mCurPart) {
            case 0:
                mSelectArcPaint.setShader(
                        new SweepGradient(width / 2, height / 2, colors, new float[]{0.33f, 0.5f}));
                break;
            case 1:
                mSelectArcPaint.setShader(new SweepGradient(width / 2, height / 2, colors, new float[]{0.5f, 0.67f}));
                break;
            case 2:
                mSelectArcPaint.setShader(new SweepGradient(width / 2, height / 2, colors, new float[]{0.67f, 0.81f}));
                break;
            case 3:
                mSelectArcPaint.setShader(new SweepGradient(width / 2, height / 2, colors, new float[]{0.81f, 1.0f}));
                break;
            case 4:
                mSelectArcPaint.setShader(new SweepGradient(width / 2, height / 2, colors, new float[]{0.0f, 0.17f}));
                break;
            // An index outside 0 to 4 keeps whatever shader the paint already had.
            default:
                break;
        }
        //设置阴影
        mSelectArcPaint.setShadowLayer(mSelectShadowRadius, 0, 0, mSelectShadowColor);
        //绘制选中部分圆环
        if (mCurPart == 0) {
            //如果选中的部分是第一个,那么起始的圆角就应该是圆角
            mSelectArcPaint.setStrokeCap(Paint.Cap.ROUND);
            // Round caps on both ends; the cap at the far end reaches into segment 1, so segment 1
            // is repainted next with the butt-capped base paint.
            canvas.drawArc(mOvalRect, mStartAngle, mPerAngle, false, mSelectArcPaint);
            //重绘后一个非选中区域,盖住选中圆弧结尾的圆角
            mOutArcPaint.setColor(mArcColorList[1]);
            canvas.drawArc(mOvalRect, mStartAngle + mPerAngle, mPerAngle, false, mOutArcPaint);
        } else if (mCurPart == mPartNum - 1) {
            //如果是最后一个圆弧,结尾的圆角应该是圆角
            mSelectArcPaint.setStrokeCap(Paint.Cap.ROUND);
            // Drawn backwards from mEndAngle so the round end closes the ring; segment 3 is then
            // repainted to cover the cap at the other end.
            canvas.drawArc(mOvalRect, mEndAngle, -mPerAngle, false, mSelectArcPaint);
            //重绘前一个圆弧位置,盖住选中圆弧开头的圆角
            mOutArcPaint.setColor(mArcColorList[mArcColorList.length - 2]);
            // mEndAngle - mPerAngle = 0 sweeping -60 is segment 3, coloured with index length - 2
            // to match it.
            canvas.drawArc(mOvalRect, mEndAngle - mPerAngle, -mPerAngle, false, mOutArcPaint);
        } else {
            //如果是中间,前后都应该是平角
            mSelectArcPaint.setStrokeCap(Paint.Cap.BUTT);
            // Middle segments use butt caps, so no neighbour needs repainting; the start angle is
            // mStartAngle + 60 * mCurPart.
            canvas.drawArc(mOvalRect, mStartAngle + mCurPart * mPerAngle, mPerAngle, false, mSelectArcPaint);
        }
    }

    /**
     * 重新测量大小
     *
     * @param measureSpec 宽或高
     * @param defContent  默认的大小
     * @return 测量大小
     */
    public int resolveMeasure(int measureSpec, int defContent) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        // EXACTLY takes the parent's size, AT_MOST caps the default at the parent's size,
        // UNSPECIFIED uses the default; e.g. AT_MOST 600 with defaultSize 750 gives 600.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, defContent);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = defContent;
                break;
        }
        return result;
    }

    /**
     * 更新视图
     *
     * @param score 用户分数
     * @param time  更新时间提示文字
     */
    public void setCurScore(int score, String time) {
        // time is stored as given; a null here makes drawCenterText fail on its length call.
        mUpdateTimeText = time;
        mCurScore = score;
        mScoreText = String.valueOf(score);
        float scoreAngle;//指针在当前区间内偏移的角度
        // Bands are half-open: 0-299, 300-399, 400-499, 500-599, and the else branch takes every
        // other score, including those below 0. scoreAngle is the offset within the band: the
        // first band spreads 300 points over 60 degrees, the middle three 100 points each, the
        // last 150.
        if (score >= 0 && score < 300) {
            mCurPart = 0;
            // E.g. 150 gives 60 / 300 * 150 = 30 degrees.
            scoreAngle = mPerAngle / 300f * score;
            //颜色配置
            scoreColor = Color.parseColor("#FF5A1F");
            mDescribeColor = Color.parseColor("#FF5A1F");
            mInnerCircleStrokeColor = Color.parseColor("#FF5A50");
            mInnerCircleShadowColor = Color.parseColor("#30FF5A50");
            mInnerCircleStartColor = Color.parseColor("#FFFFFF");
            mInnerCircleEndColor = Color.parseColor("#FFFBFA");
            mSelectArcStartColor = Color.parseColor("#FE4A53");
            mSelectArcEndColor = Color.parseColor("#FF694D");
            mPointerStartColor = Color.parseColor("#FF694D");
            mPointerEndColor = Color.parseColor("#FE4A53");
        } else if (score >= 300 && score < 400) {
            mCurPart = 1;
            scoreAngle = mPerAngle / 100f * (score - 300);
            //颜色配置
            scoreColor = Color.parseColor("#FF5A1F");
            mDescribeColor = Color.parseColor("#FF5A1F");
            mInnerCircleStrokeColor = Color.parseColor("#FF5A50");
            mInnerCircleShadowColor = Color.parseColor("#30FF5A50");
            mInnerCircleStartColor = Color.parseColor("#FFFFFF");
            mInnerCircleEndColor = Color.parseColor("#FFFBFA");
            mSelectArcStartColor = Color.parseColor("#FF6916");
            mSelectArcEndColor = Color.parseColor("#FD8F1F");
            mPointerStartColor = Color.parseColor("#FF694D");
            mPointerEndColor = Color.parseColor("#FE4A53");
        } else if (score >= 400 && score < 500) {
            mCurPart = 2;
            scoreAngle = (score - 400) * (mPerAngle / 100f);
            //颜色配置
            scoreColor = Color.parseColor("#0078FF");
            mDescribeColor = Color.parseColor("#0078FF");
            mInnerCircleStrokeColor = Color.parseColor("#C3DFF1");
            mInnerCircleShadowColor = Color.parseColor("#60C3DFF1");
            mInnerCircleStartColor = Color.parseColor("#FFFFFF");
            mInnerCircleEndColor = Color.parseColor("#F8FCFF");
            mSelectArcStartColor = Color.parseColor("#00B0FF");
            mSelectArcEndColor = Color.parseColor("#0078FF");
            mPointerStartColor = Color.parseColor("#00B0FF");
            mPointerEndColor = Color.parseColor("#0078FF");
        } else if (score >= 500 && score < 600) {
            mCurPart = 3;
            scoreAngle = (score - 500) * (mPerAngle / 100f);
            //颜色配置
            scoreColor = Color.parseColor("#0078FF");
            mDescribeColor = Color.parseColor("#0078FF");
            mInnerCircleStrokeColor = Color.parseColor("#C3DFF1");
            mInnerCircleShadowColor = Color.parseColor("#60C3DFF1");
            mInnerCircleStartColor = Color.parseColor("#FFFFFF");
            mInnerCircleEndColor = Color.parseColor("#F8FCFF");
            mSelectArcStartColor = Color.parseColor("#00B0FF");
            mSelectArcEndColor = Color.parseColor("#0078FF");
            mPointerStartColor = Color.parseColor("#00B0FF");
            mPointerEndColor = Color.parseColor("#0078FF");
        } else {
            mCurPart = 4;
            // 600 to 750 spans 150 points, so each point moves the pointer 0.4 degrees; a score
            // below 0 gives a negative offset here.
            scoreAngle = (score - 600) * (mPerAngle / 150f);
            //颜色配置
            scoreColor = Color.parseColor("#0078FF");
            mDescribeColor = Color.parseColor("#0078FF");
            mInnerCircleStrokeColor = Color.parseColor("#C3DFF1");
            mInnerCircleShadowColor = Color.parseColor("#60C3DFF1");
            mInnerCircleStartColor = Color.parseColor("#FFFFFF");
            mInnerCircleEndColor = Color.parseColor("#F8FCFF");
            mSelectArcStartColor = Color.parseColor("#00B0FF");
            mSelectArcEndColor = Color.parseColor("#0078FF");
            mPointerStartColor = Color.parseColor("#00B0FF");
            mPointerEndColor = Color.parseColor("#0078FF");
        }
        // Band start plus offset; e.g. 450 gives -150 + 60 * 2 + 30 = 0, straight up, and 750
        // gives -150 + 240 + 60 = 150, the ring's end.
        mCurAngle = mPointerStartAngle + mPerAngle * mCurPart + scoreAngle;
        mDescribeText = mDescribeTexts[mCurPart];
        //重新绘制
        invalidate();
    }

    /**
     * Truncates toward zero rather than rounding, e.g. 0.7 dp at density 2 is 1.4 and becomes 1;
     * negative values such as -1 dp also truncate toward zero.
     */
    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Scales by the user's font-size preference as well as density, then truncates the same way as
     * dp2px.
     */
    public int sp2px(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                getResources().getDisplayMetrics());
    }
}
