package com.hello.rover;

import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNodeJNIBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Yoga's JNI side (libyoga.so is built for Android and does not load on the JVM), as
 * the start uses it for the DSL card engine: each node's style is kept here by its handle, and the
 * layout pass is a plain flexbox: direction (row/column, reversed), width/height in points or
 * percent with min/max and aspect ratio, padding, border, margin, flex basis/grow/shrink,
 * justify-content, align-items/self (stretch included), display none, relative offsets and
 * absolutely placed children; a leaf with a measure function is measured through it. No wrapping
 * onto a second line and no baselines. Needs instrumentedPackages "com.facebook.yoga".
 */
@Implements(className = "com.facebook.yoga.YogaNative", isInAndroidSdk = false)
public class ShadowYogaNative {

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Style> styles = new ConcurrentHashMap<>();

    // YogaUnit, YogaEdge, YogaMeasureMode, YogaAlign, YogaFlexDirection, YogaJustify ints
    private static final int UNDEFINED = 0, POINT = 1, PERCENT = 2, AUTO = 3;
    private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3, START = 4, END = 5, HORIZONTAL = 6, VERTICAL = 7, ALL = 8;
    private static final int MEASURE_EXACTLY = 1, MEASURE_AT_MOST = 2;
    private static final int ALIGN_AUTO = 0, ALIGN_CENTER = 2, ALIGN_FLEX_END = 3, ALIGN_STRETCH = 4;
    private static final int ROW = 2;
    private static final int JUSTIFY_CENTER = 1, JUSTIFY_FLEX_END = 2, SPACE_BETWEEN = 3, SPACE_AROUND = 4, SPACE_EVENLY = 5;
    private static final int POSITION_ABSOLUTE = 2, DISPLAY_NONE = 1;

    /** A style value as Yoga's JNI hands it over: unit in the high word, float bits in the low. */
    private static long value(float v, int unit) {
        return ((long) unit << 32) | (Float.floatToRawIntBits(v) & 0xffffffffL);
    }

    private static final long VALUE_UNDEFINED = value(Float.NaN, UNDEFINED);
    private static final long VALUE_AUTO = value(Float.NaN, AUTO);

    private static final class Style implements Cloneable {
        int direction, flexDirection, justify, alignItems = ALIGN_STRETCH, alignSelf, alignContent = 1,
                positionType = 1, wrap, overflow, display;
        float flex = Float.NaN, flexGrow = Float.NaN, flexShrink = Float.NaN, aspectRatio = Float.NaN;
        long flexBasis = VALUE_AUTO, width = VALUE_AUTO, height = VALUE_AUTO, minWidth = VALUE_UNDEFINED,
                minHeight = VALUE_UNDEFINED, maxWidth = VALUE_UNDEFINED, maxHeight = VALUE_UNDEFINED;
        long[] margin = filled(), padding = filled(), position = filled();
        float[] border = new float[9];

        Style() {
            Arrays.fill(border, Float.NaN);
        }

        private static long[] filled() {
            long[] edges = new long[9];
            Arrays.fill(edges, VALUE_UNDEFINED);
            return edges;
        }

        @Override
        public Style clone() {
            try {
                Style copy = (Style) super.clone();
                copy.margin = margin.clone();
                copy.padding = padding.clone();
                copy.position = position.clone();
                copy.border = border.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Style style(long node) {
        return styles.computeIfAbsent(node, k -> new Style());
    }

    private static long newNode() {
        long handle = handles.incrementAndGet();
        styles.put(handle, new Style());
        return handle;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no SoLoader.loadLibrary("yoga")
    }

    @Implementation
    protected static long jni_YGConfigNewJNI() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewJNI() {
        return newNode();
    }

    @Implementation
    protected static long jni_YGNodeNewWithConfigJNI(long config) {
        return newNode();
    }

    @Implementation
    protected static long jni_YGNodeCloneJNI(long node) {
        long handle = handles.incrementAndGet();
        styles.put(handle, style(node).clone());
        return handle;
    }

    @Implementation
    protected static void jni_YGNodeFreeJNI(long node) {
        styles.remove(node);
    }

    @Implementation
    protected static void jni_YGNodeResetJNI(long node) {
        styles.put(node, new Style());
    }

    @Implementation
    protected static void jni_YGNodeCopyStyleJNI(long dst, long src) {
        styles.put(dst, style(src).clone());
    }

    // enum styles
    @Implementation protected static int jni_YGNodeStyleGetDirectionJNI(long n) { return style(n).direction; }
    @Implementation protected static void jni_YGNodeStyleSetDirectionJNI(long n, int v) { style(n).direction = v; }
    @Implementation protected static int jni_YGNodeStyleGetFlexDirectionJNI(long n) { return style(n).flexDirection; }
    @Implementation protected static void jni_YGNodeStyleSetFlexDirectionJNI(long n, int v) { style(n).flexDirection = v; }
    @Implementation protected static int jni_YGNodeStyleGetJustifyContentJNI(long n) { return style(n).justify; }
    @Implementation protected static void jni_YGNodeStyleSetJustifyContentJNI(long n, int v) { style(n).justify = v; }
    @Implementation protected static int jni_YGNodeStyleGetAlignItemsJNI(long n) { return style(n).alignItems; }
    @Implementation protected static void jni_YGNodeStyleSetAlignItemsJNI(long n, int v) { style(n).alignItems = v; }
    @Implementation protected static int jni_YGNodeStyleGetAlignSelfJNI(long n) { return style(n).alignSelf; }
    @Implementation protected static void jni_YGNodeStyleSetAlignSelfJNI(long n, int v) { style(n).alignSelf = v; }
    @Implementation protected static int jni_YGNodeStyleGetAlignContentJNI(long n) { return style(n).alignContent; }
    @Implementation protected static void jni_YGNodeStyleSetAlignContentJNI(long n, int v) { style(n).alignContent = v; }
    @Implementation protected static int jni_YGNodeStyleGetPositionTypeJNI(long n) { return style(n).positionType; }
    @Implementation protected static void jni_YGNodeStyleSetPositionTypeJNI(long n, int v) { style(n).positionType = v; }
    @Implementation protected static int jni_YGNodeStyleGetFlexWrapJNI(long n) { return style(n).wrap; }
    @Implementation protected static void jni_YGNodeStyleSetFlexWrapJNI(long n, int v) { style(n).wrap = v; }
    @Implementation protected static int jni_YGNodeStyleGetOverflowJNI(long n) { return style(n).overflow; }
    @Implementation protected static void jni_YGNodeStyleSetOverflowJNI(long n, int v) { style(n).overflow = v; }
    @Implementation protected static int jni_YGNodeStyleGetDisplayJNI(long n) { return style(n).display; }
    @Implementation protected static void jni_YGNodeStyleSetDisplayJNI(long n, int v) { style(n).display = v; }

    // flex
    @Implementation protected static float jni_YGNodeStyleGetFlexJNI(long n) { return style(n).flex; }
    @Implementation protected static void jni_YGNodeStyleSetFlexJNI(long n, float v) { style(n).flex = v; }
    @Implementation protected static float jni_YGNodeStyleGetFlexGrowJNI(long n) { return style(n).flexGrow; }
    @Implementation protected static void jni_YGNodeStyleSetFlexGrowJNI(long n, float v) { style(n).flexGrow = v; }
    @Implementation protected static float jni_YGNodeStyleGetFlexShrinkJNI(long n) { return style(n).flexShrink; }
    @Implementation protected static void jni_YGNodeStyleSetFlexShrinkJNI(long n, float v) { style(n).flexShrink = v; }
    @Implementation protected static long jni_YGNodeStyleGetFlexBasisJNI(long n) { return style(n).flexBasis; }
    @Implementation protected static void jni_YGNodeStyleSetFlexBasisJNI(long n, float v) { style(n).flexBasis = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetFlexBasisPercentJNI(long n, float v) { style(n).flexBasis = value(v, PERCENT); }
    @Implementation protected static void jni_YGNodeStyleSetFlexBasisAutoJNI(long n) { style(n).flexBasis = VALUE_AUTO; }
    @Implementation protected static float jni_YGNodeStyleGetAspectRatioJNI(long n) { return style(n).aspectRatio; }
    @Implementation protected static void jni_YGNodeStyleSetAspectRatioJNI(long n, float v) { style(n).aspectRatio = v; }

    // edges
    @Implementation protected static long jni_YGNodeStyleGetMarginJNI(long n, int e) { return style(n).margin[e]; }
    @Implementation protected static void jni_YGNodeStyleSetMarginJNI(long n, int e, float v) { style(n).margin[e] = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetMarginPercentJNI(long n, int e, float v) { style(n).margin[e] = value(v, PERCENT); }
    @Implementation protected static void jni_YGNodeStyleSetMarginAutoJNI(long n, int e) { style(n).margin[e] = VALUE_AUTO; }
    @Implementation protected static long jni_YGNodeStyleGetPaddingJNI(long n, int e) { return style(n).padding[e]; }
    @Implementation protected static void jni_YGNodeStyleSetPaddingJNI(long n, int e, float v) { style(n).padding[e] = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetPaddingPercentJNI(long n, int e, float v) { style(n).padding[e] = value(v, PERCENT); }
    @Implementation protected static float jni_YGNodeStyleGetBorderJNI(long n, int e) { return style(n).border[e]; }
    @Implementation protected static void jni_YGNodeStyleSetBorderJNI(long n, int e, float v) { style(n).border[e] = v; }
    @Implementation protected static long jni_YGNodeStyleGetPositionJNI(long n, int e) { return style(n).position[e]; }
    @Implementation protected static void jni_YGNodeStyleSetPositionJNI(long n, int e, float v) { style(n).position[e] = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetPositionPercentJNI(long n, int e, float v) { style(n).position[e] = value(v, PERCENT); }

    // sizes
    @Implementation protected static long jni_YGNodeStyleGetWidthJNI(long n) { return style(n).width; }
    @Implementation protected static void jni_YGNodeStyleSetWidthJNI(long n, float v) { style(n).width = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetWidthPercentJNI(long n, float v) { style(n).width = value(v, PERCENT); }
    @Implementation protected static void jni_YGNodeStyleSetWidthAutoJNI(long n) { style(n).width = VALUE_AUTO; }
    @Implementation protected static long jni_YGNodeStyleGetHeightJNI(long n) { return style(n).height; }
    @Implementation protected static void jni_YGNodeStyleSetHeightJNI(long n, float v) { style(n).height = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetHeightPercentJNI(long n, float v) { style(n).height = value(v, PERCENT); }
    @Implementation protected static void jni_YGNodeStyleSetHeightAutoJNI(long n) { style(n).height = VALUE_AUTO; }
    @Implementation protected static long jni_YGNodeStyleGetMinWidthJNI(long n) { return style(n).minWidth; }
    @Implementation protected static void jni_YGNodeStyleSetMinWidthJNI(long n, float v) { style(n).minWidth = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetMinWidthPercentJNI(long n, float v) { style(n).minWidth = value(v, PERCENT); }
    @Implementation protected static long jni_YGNodeStyleGetMinHeightJNI(long n) { return style(n).minHeight; }
    @Implementation protected static void jni_YGNodeStyleSetMinHeightJNI(long n, float v) { style(n).minHeight = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetMinHeightPercentJNI(long n, float v) { style(n).minHeight = value(v, PERCENT); }
    @Implementation protected static long jni_YGNodeStyleGetMaxWidthJNI(long n) { return style(n).maxWidth; }
    @Implementation protected static void jni_YGNodeStyleSetMaxWidthJNI(long n, float v) { style(n).maxWidth = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetMaxWidthPercentJNI(long n, float v) { style(n).maxWidth = value(v, PERCENT); }
    @Implementation protected static long jni_YGNodeStyleGetMaxHeightJNI(long n) { return style(n).maxHeight; }
    @Implementation protected static void jni_YGNodeStyleSetMaxHeightJNI(long n, float v) { style(n).maxHeight = value(v, POINT); }
    @Implementation protected static void jni_YGNodeStyleSetMaxHeightPercentJNI(long n, float v) { style(n).maxHeight = value(v, PERCENT); }

    /** Lays out the tree under root and hands each node of nodes its result (size, place in its owner). */
    @Implementation
    protected static void jni_YGNodeCalculateLayoutJNI(long root, float width, float height, long[] pointers, YogaNodeJNIBase[] nodes) {
        Map<YogaNodeJNIBase, float[]> boxes = new java.util.IdentityHashMap<>();
        YogaNodeJNIBase rootNode = nodes[0];
        float[] size = layout(rootNode, width, height, width, height, Float.NaN, Float.NaN, boxes);
        boxes.put(rootNode, new float[] {size[0], size[1], 0, 0});
        try {
            Field arr = YogaNodeJNIBase.class.getDeclaredField("arr");
            arr.setAccessible(true);
            for (YogaNodeJNIBase node : nodes) {
                float[] box = boxes.get(node);
                float[] out = new float[18];
                out[0] = 16; // HAS_NEW_LAYOUT
                if (box != null) {
                    System.arraycopy(box, 0, out, 1, 4);
                }
                out[5] = 1; // LTR
                arr.set(node, out);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long handle(YogaNodeJNIBase node) {
        try {
            Field pointer = YogaNodeJNIBase.class.getDeclaredField("mNativePointer");
            pointer.setAccessible(true);
            return pointer.getLong(node);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static float resolve(long value, float base) {
        int unit = (int) (value >> 32);
        float v = Float.intBitsToFloat((int) value);
        if (unit == POINT) {
            return v;
        }
        if (unit == PERCENT) {
            return base * v / 100f;
        }
        return Float.NaN;
    }

    private static boolean defined(float v) {
        return !Float.isNaN(v);
    }

    private static float or(float v, float fallback) {
        return defined(v) ? v : fallback;
    }

    /** The edge's value: its own, else START/END, else HORIZONTAL/VERTICAL, else ALL; NaN if none. */
    private static float edge(long[] edges, int edge, float base) {
        int[] order = edge == LEFT ? new int[] {LEFT, START, HORIZONTAL, ALL}
                : edge == RIGHT ? new int[] {RIGHT, END, HORIZONTAL, ALL}
                : new int[] {edge, VERTICAL, ALL};
        for (int e : order) {
            if ((int) (edges[e] >> 32) != UNDEFINED) {
                return resolve(edges[e], base);
            }
        }
        return Float.NaN;
    }

    private static float border(float[] borders, int edge) {
        int[] order = edge == LEFT ? new int[] {LEFT, START, HORIZONTAL, ALL}
                : edge == RIGHT ? new int[] {RIGHT, END, HORIZONTAL, ALL}
                : new int[] {edge, VERTICAL, ALL};
        for (int e : order) {
            if (defined(borders[e])) {
                return borders[e];
            }
        }
        return 0;
    }

    private static float clamp(float v, float min, float max) {
        if (!defined(v)) {
            return v;
        }
        if (defined(max)) {
            v = Math.min(v, max);
        }
        if (defined(min)) {
            v = Math.max(v, min);
        }
        return Math.max(v, 0);
    }

    /**
     * Lays node out and returns its {width, height}; the places of its children go into boxes.
     * ownerW/H: the owner's inner size (for percentages); availW/H: the room it may take; forcedW/H:
     * a size its owner fixes. NaN means unknown / unbounded / none.
     */
    private static float[] layout(YogaNodeJNIBase node, float ownerW, float ownerH, float availW, float availH,
                                  float forcedW, float forcedH, Map<YogaNodeJNIBase, float[]> boxes) {
        Style s = style(handle(node));
        float padL = or(edge(s.padding, LEFT, ownerW), 0) + border(s.border, LEFT);
        float padR = or(edge(s.padding, RIGHT, ownerW), 0) + border(s.border, RIGHT);
        float padT = or(edge(s.padding, TOP, ownerW), 0) + border(s.border, TOP);
        float padB = or(edge(s.padding, BOTTOM, ownerW), 0) + border(s.border, BOTTOM);
        float minW = resolve(s.minWidth, ownerW), maxW = resolve(s.maxWidth, ownerW);
        float minH = resolve(s.minHeight, ownerH), maxH = resolve(s.maxHeight, ownerH);
        float w = defined(forcedW) ? forcedW : clamp(resolve(s.width, ownerW), minW, maxW);
        float h = defined(forcedH) ? forcedH : clamp(resolve(s.height, ownerH), minH, maxH);
        if (defined(s.aspectRatio) && s.aspectRatio > 0) {
            if (defined(w) && !defined(h)) {
                h = w / s.aspectRatio;
            } else if (defined(h) && !defined(w)) {
                w = h * s.aspectRatio;
            }
        }
        float boundW = defined(w) ? w : (defined(maxW) ? (defined(availW) ? Math.min(availW, maxW) : maxW) : availW);
        float boundH = defined(h) ? h : (defined(maxH) ? (defined(availH) ? Math.min(availH, maxH) : maxH) : availH);
        float innerW = defined(boundW) ? Math.max(0, boundW - padL - padR) : Float.NaN;
        float innerH = defined(boundH) ? Math.max(0, boundH - padT - padB) : Float.NaN;

        if (node.getChildCount() == 0) {
            if (node.isMeasureDefined() && (!defined(w) || !defined(h))) {
                long measured = node.measure(innerW, defined(w) ? MEASURE_EXACTLY : defined(boundW) ? MEASURE_AT_MOST : 0,
                        innerH, defined(h) ? MEASURE_EXACTLY : defined(boundH) ? MEASURE_AT_MOST : 0);
                if (!defined(w)) {
                    w = YogaMeasureOutput.getWidth(measured) + padL + padR;
                }
                if (!defined(h)) {
                    h = YogaMeasureOutput.getHeight(measured) + padT + padB;
                }
            }
            return new float[] {clamp(or(w, padL + padR), minW, maxW), clamp(or(h, padT + padB), minH, maxH)};
        }

        boolean row = s.flexDirection >= ROW;
        boolean reverse = s.flexDirection == 1 || s.flexDirection == 3;
        int count = node.getChildCount();
        float[][] sizes = new float[count][];
        float[][] margins = new float[count][];
        float used = 0;
        float crossMax = 0;
        float mainAvail = row ? innerW : innerH;
        float crossAvail = row ? innerH : innerW;
        boolean crossDefinite = row ? defined(h) : defined(w);
        for (int i = 0; i < count; i++) {
            YogaNodeJNIBase child = (YogaNodeJNIBase) node.getChildAt(i);
            Style c = style(handle(child));
            if (c.display == DISPLAY_NONE || c.positionType == POSITION_ABSOLUTE) {
                continue;
            }
            float[] m = {or(edge(c.margin, LEFT, innerW), 0), or(edge(c.margin, TOP, innerW), 0),
                    or(edge(c.margin, RIGHT, innerW), 0), or(edge(c.margin, BOTTOM, innerW), 0)};
            margins[i] = m;
            float mainMargin = row ? m[0] + m[2] : m[1] + m[3];
            float crossMargin = row ? m[1] + m[3] : m[0] + m[2];
            float basis = resolve(c.flexBasis, mainAvail);
            float forcedCross = stretches(s, c, row) && crossDefinite ? crossAvail - crossMargin : Float.NaN;
            float childMainAvail = defined(mainAvail) ? mainAvail - mainMargin : Float.NaN;
            float childCrossAvail = defined(crossAvail) ? crossAvail - crossMargin : Float.NaN;
            sizes[i] = row
                    ? layout(child, innerW, innerH, childMainAvail, childCrossAvail, basis, forcedCross, boxes)
                    : layout(child, innerW, innerH, childCrossAvail, childMainAvail, forcedCross, basis, boxes);
            used += sizes[i][row ? 0 : 1] + mainMargin;
        }

        // grow into free room, or shrink, along the main axis when the node's main size is known
        float mainSize = row ? w : h;
        if (defined(mainSize)) {
            float free = mainSize - (row ? padL + padR : padT + padB) - used;
            float weights = 0;
            for (int i = 0; i < count; i++) {
                if (sizes[i] != null) {
                    weights += free > 0 ? grow(style(handle((YogaNodeJNIBase) node.getChildAt(i))))
                            : shrink(style(handle((YogaNodeJNIBase) node.getChildAt(i)))) * sizes[i][row ? 0 : 1];
                }
            }
            if (free != 0 && weights > 0) {
                used = 0;
                for (int i = 0; i < count; i++) {
                    if (sizes[i] == null) {
                        continue;
                    }
                    YogaNodeJNIBase child = (YogaNodeJNIBase) node.getChildAt(i);
                    Style c = style(handle(child));
                    float size = sizes[i][row ? 0 : 1];
                    float weight = free > 0 ? grow(c) : shrink(c) * size;
                    float[] m = margins[i];
                    if (weight > 0) {
                        float main = Math.max(0, size + free * weight / weights);
                        float cross = sizes[i][row ? 1 : 0];
                        float forcedCross = stretches(s, c, row) && crossDefinite ? cross : Float.NaN;
                        sizes[i] = row
                                ? layout(child, innerW, innerH, main, crossAvail, main, forcedCross, boxes)
                                : layout(child, innerW, innerH, crossAvail, main, forcedCross, main, boxes);
                    }
                    used += sizes[i][row ? 0 : 1] + (row ? m[0] + m[2] : m[1] + m[3]);
                }
            }
        }
        for (int i = 0; i < count; i++) {
            if (sizes[i] != null) {
                float[] m = margins[i];
                crossMax = Math.max(crossMax, sizes[i][row ? 1 : 0] + (row ? m[1] + m[3] : m[0] + m[2]));
            }
        }
        if (!defined(w)) {
            w = clamp((row ? used : crossMax) + padL + padR, minW, maxW);
        }
        if (!defined(h)) {
            h = clamp((row ? crossMax : used) + padT + padB, minH, maxH);
        }

        // children that stretch across a cross size only known now
        float crossInner = row ? h - padT - padB : w - padL - padR;
        for (int i = 0; i < count; i++) {
            YogaNodeJNIBase child = (YogaNodeJNIBase) node.getChildAt(i);
            if (sizes[i] == null || crossDefinite || !stretches(s, style(handle(child)), row)) {
                continue;
            }
            float[] m = margins[i];
            float cross = crossInner - (row ? m[1] + m[3] : m[0] + m[2]);
            if (cross != sizes[i][row ? 1 : 0]) {
                float main = sizes[i][row ? 0 : 1];
                sizes[i] = row
                        ? layout(child, w - padL - padR, h - padT - padB, main, cross, main, cross, boxes)
                        : layout(child, w - padL - padR, h - padT - padB, cross, main, cross, main, boxes);
            }
        }

        // places along the main axis (justify-content) and across it (align-items / align-self)
        float mainInner = row ? w - padL - padR : h - padT - padB;
        float free = Math.max(0, mainInner - used);
        int placed = 0;
        for (float[] size : sizes) {
            placed += size == null ? 0 : 1;
        }
        float lead = 0;
        float gap = 0;
        switch (s.justify) {
            case JUSTIFY_CENTER: lead = free / 2; break;
            case JUSTIFY_FLEX_END: lead = free; break;
            case SPACE_BETWEEN: gap = placed > 1 ? free / (placed - 1) : 0; break;
            case SPACE_AROUND: gap = placed > 0 ? free / placed : 0; lead = gap / 2; break;
            case SPACE_EVENLY: gap = free / (placed + 1); lead = gap; break;
            default: break;
        }
        float mainStart = row ? padL : padT;
        float pos = mainStart + lead;
        for (int i = 0; i < count; i++) {
            if (sizes[i] == null) {
                continue;
            }
            YogaNodeJNIBase child = (YogaNodeJNIBase) node.getChildAt(i);
            Style c = style(handle(child));
            float[] m = margins[i];
            float childMain = sizes[i][row ? 0 : 1];
            float childCross = sizes[i][row ? 1 : 0];
            float main = pos + (row ? m[0] : m[1]);
            pos = main + childMain + (row ? m[2] : m[3]) + gap;
            if (reverse) {
                main = mainStart + mainInner - (main - mainStart) - childMain;
            }
            int align = c.alignSelf == ALIGN_AUTO ? s.alignItems : c.alignSelf;
            float crossStart = row ? padT + m[1] : padL + m[0];
            float crossRoom = crossInner - childCross - (row ? m[1] + m[3] : m[0] + m[2]);
            float cross = crossStart + (align == ALIGN_CENTER ? crossRoom / 2 : align == ALIGN_FLEX_END ? crossRoom : 0);
            float x = row ? main : cross;
            float y = row ? cross : main;
            float left = edge(c.position, LEFT, w), right = edge(c.position, RIGHT, w);
            float top = edge(c.position, TOP, h), bottom = edge(c.position, BOTTOM, h);
            x += defined(left) ? left : defined(right) ? -right : 0;
            y += defined(top) ? top : defined(bottom) ? -bottom : 0;
            boxes.put(child, new float[] {sizes[i][0], sizes[i][1], x, y});
        }

        // absolutely placed children: by their offsets from the node's border edges, else at its start
        float bL = border(s.border, LEFT), bT = border(s.border, TOP);
        float bR = border(s.border, RIGHT), bB = border(s.border, BOTTOM);
        for (int i = 0; i < count; i++) {
            YogaNodeJNIBase child = (YogaNodeJNIBase) node.getChildAt(i);
            Style c = style(handle(child));
            if (c.display == DISPLAY_NONE || c.positionType != POSITION_ABSOLUTE) {
                continue;
            }
            float roomW = w - bL - bR, roomH = h - bT - bB;
            float mL = or(edge(c.margin, LEFT, roomW), 0), mR = or(edge(c.margin, RIGHT, roomW), 0);
            float mT = or(edge(c.margin, TOP, roomW), 0), mB = or(edge(c.margin, BOTTOM, roomW), 0);
            float left = edge(c.position, LEFT, roomW), right = edge(c.position, RIGHT, roomW);
            float top = edge(c.position, TOP, roomH), bottom = edge(c.position, BOTTOM, roomH);
            float fw = defined(left) && defined(right) ? roomW - left - right - mL - mR : Float.NaN;
            float fh = defined(top) && defined(bottom) ? roomH - top - bottom - mT - mB : Float.NaN;
            float[] size = layout(child, roomW, roomH, roomW - mL - mR, roomH - mT - mB, fw, fh, boxes);
            float x = defined(left) ? bL + left + mL : defined(right) ? w - bR - right - mR - size[0] : padL + mL;
            float y = defined(top) ? bT + top + mT : defined(bottom) ? h - bB - bottom - mB - size[1] : padT + mT;
            boxes.put(child, new float[] {size[0], size[1], x, y});
        }
        return new float[] {w, h};
    }

    private static boolean stretches(Style owner, Style child, boolean row) {
        int align = child.alignSelf == ALIGN_AUTO ? owner.alignItems : child.alignSelf;
        long crossSize = row ? child.height : child.width;
        int unit = (int) (crossSize >> 32);
        return align == ALIGN_STRETCH && (unit == AUTO || unit == UNDEFINED);
    }

    private static float grow(Style c) {
        if (defined(c.flexGrow)) {
            return c.flexGrow;
        }
        return defined(c.flex) && c.flex > 0 ? c.flex : 0;
    }

    private static float shrink(Style c) {
        if (defined(c.flexShrink)) {
            return c.flexShrink;
        }
        return defined(c.flex) && c.flex < 0 ? -c.flex : 0;
    }
}
