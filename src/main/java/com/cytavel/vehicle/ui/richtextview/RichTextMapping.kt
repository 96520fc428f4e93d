/*
 * Pairs each long JSON property name with a short key, and findOldKey turns a short key back into
 * the long name. Keys fall into three groups that each number from 0. The $ keys name entity-level
 * settings such as lineSpacing and the outer border. The # keys name per-item fields such as text,
 * icon, split, image and underline settings. The & keys name the fields of TextClickLink, which
 * itself sits under #31. A short key is only meaningful with its prefix, since $5 and #5 map to
 * different names.
 */
package com.cytavel.vehicle.ui.richtextview

enum class RichTextMapping(val oldKey: String, val newKey: String) {
    /**
     * The backslash escapes Kotlin string templates, so the stored key is the literal text $0.
     */
    RICH_TEXT_DETAIL_LIST("richTextDetailList", "\$0"),
    LINE_SPACING("lineSpacing", "\$1"),
    TEXT_ALIGN("textAlign", "\$2"),
    MAX_LINES("maxLines", "\$3"),
    ELLIPSIZE("ellipsize", "\$4"),


    DEFAULT_TEXT_COLOR("defaultTextColor", "\$5"),
    DEFAULT_TEXT_BG_COLOR("defaultTextBgColor", "\$6"),
    DEFAULT_TEXT_FONT_SIZE("defaultTextFontSize", "\$7"),
    DEFAULT_TEXT_FONT_NAME("defaultTextFontName", "\$8"),
    DEFAULT_TEXT_FONT_WEIGHT("defaultTextFontWeight", "\$9"),
    DEFAULT_TETTER_SPACING("defaultTetterSpacing", "\$10"),

    ALL_CLICK_FLAG("allClickFlag", "\$11"),
    AUTO_TEXT_SIZE_MIN("autoTextSizeMin", "\$12"),
    AUTO_TEXT_SIZE_MAX("autoTextSizeMax", "\$13"),

    OUT_BORDER_WIDTH("outBorderWidth", "\$14"),
    OUT_BORDER_COLOR("outBorderColor", "\$15"),
    OUT_BORDER_CORNER_RADIUS("outBorderCornerRadius", "\$16"),
    OUT_BORDER_INSET_LEFT("outBorderInsetLeft", "\$17"),
    OUT_BORDER_INSET_TOP("outBorderInsetTop", "\$18"),
    OUT_BORDER_INSET_RIGHT("outBorderInsetRight", "\$19"),
    OUT_BORDER_INSET_BOTTOM("outBorderInsetBottom", "\$20"),

    TEXT("text", "#0"),
    ICON_FONT("iconFont", "#1"),
    ICON_FONT_COLOR("iconFontColor", "#2"),
    ICON_FONT_WIDTH("iconFontWidth", "#3"),
    ICON_FONT_HEIGHT("iconFontHeight", "#4"),
    TEXT_COLOR("textColor", "#5"),
    TEXT_BG_COLOR("textBgColor", "#6"),
    TEXT_FONT_SIZE("textFontSize", "#7"),
    TEXT_FONT_NAME("textFontName", "#8"),
    TEXT_FONT_WEIGHT("textFontWeight", "#9"),
    LETTER_SPACING("letterSpacing", "#10"),
    LEADING_SPACE("leadingSpace", "#11"),
    TAIL_SPACE("tailSpace", "#12"),
    IS_HAS_UNDERLINE("isHasUnderline", "#13"),
    IS_HAS_DELETELINE("isHasDeleteline", "#14"),

    BORDER_WIDTH("borderWidth", "#15"),
    BORDER_COLOR("borderColor", "#16"),
    BORDER_CORNER_RADIUS("borderCornerRadius", "#17"),
    BORDER_INSET_LEFT("borderInsetLeft", "#18"),
    BORDER_INSET_TOP("borderInsetTop", "#19"),
    BORDER_INSET_RIGHT("borderInsetRight", "#20"),
    BORDER_INSET_BOTTOM("borderInsetBottom", "#21"),

    SPLIT_COLOR("splitColor", "#22"),
    SPLIT_WIDTH("splitWidth", "#23"),
    SPLIT_HEIGHT("splitHeight", "#24"),
    SPLIT_CORNER_RADIUS("splitCornerRadius", "#25"),

    IMAGE_URL_STRING("imageUrlString", "#26"),
    PLACEHOLDER_IMAGE("placeholderImage", "#27"),
    IMAGE_WIDTH("imageWidth", "#28"),
    IMAGE_HEIGHT("imageHeight", "#29"),
    IMAGE_ALIGN("imageAlign", "#30"),

    TEXT_CLICK_LINK("textClickLink", "#31"),
    UNDERLINE_COLOR("underlineColor", "#32"),
    UNDERLINE_THICKNESS("underlineThickness", "#33"),
    UNDERLINE_OFFSET("underlineOffset", "#34"),

    IS_NEED_CALLBACK("isNeedCallback", "&0"),
    TEXT_LINK_URL("textLinkUrl", "&1"),
    CONTENT_DICT("contentDict", "&2");

    companion object {
        /**
         * Scans every constant in declaration order and returns the first exact, case-sensitive
         * match, or null when none matches. Each key is unique, so at most one can match. Example:
         * #5 gives textColor, $5 gives defaultTextColor, and #05 gives null.
         */
        fun findOldKey(value: String): String? {
            var oldKey: String? = null
            for (mapping in values()) {
                if (mapping.newKey == value) {
                    oldKey = mapping.oldKey
                    break
                }
            }
            return oldKey
        }
    }


}
