/*
 * Builds a RichTextDetail from a JSON object, accepting each property under either of two key
 * spellings held by RichTextMapping. deserialize reads the whole object into a tree with the
 * parser's ObjectMapper. readDetailNode then walks the tree's fields once and copies each
 * recognised one into a fresh RichTextDetail, converting it to that property's type. The nested
 * click link is handed back to the mapper, so TextClickLink is read by whatever the mapper uses
 * for that type.
 */
package com.cytavel.vehicle.ui.richtextview

import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationContext
import org.codehaus.jackson.map.JsonDeserializer
import org.codehaus.jackson.map.ObjectMapper

/**
 * 自定义 RichTextDetail 反序列化器
 * 支持 "oldKey" 和 "newKey" 字段名的自动转换
 */
class RichTextDetailDeserializer : JsonDeserializer<RichTextDetail>() {
    
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): RichTextDetail {
        // The cast requires the parser's codec to be an ObjectMapper and throws otherwise; the
        // mapper is kept for converting the nested link.
        val codec = p.codec as ObjectMapper
        val node = codec.readTree(p)
        return readDetailNode(node, codec)
    }
    
    private fun readDetailNode(node: JsonNode, mapper: ObjectMapper): RichTextDetail {
        // Properties whose keys are absent from the JSON keep the values RichTextDetail's
        // constructor gives them.
        val detail = RichTextDetail()
        
        // 获取所有字段的 Entry
        val entries: Iterator<MutableMap.MutableEntry<String, JsonNode>> = node.fields
        
        // When both the old and the new key of one property appear, the one iterated later wins,
        // because every match overwrites the field; keys matching no branch are skipped.
        for (entry in entries) {
            val fieldName = entry.key
            val fieldValue = entry.value
            
            when (fieldName) {
                // asText also turns numbers and booleans into their string form, so a color sent
                // as 12 is stored as "12".
                RichTextMapping.TEXT.oldKey, RichTextMapping.TEXT.newKey -> detail.text = fieldValue.asText()
                RichTextMapping.TEXT_COLOR.oldKey, RichTextMapping.TEXT_COLOR.newKey -> detail.textColor = fieldValue.asText()
                RichTextMapping.TEXT_BG_COLOR.oldKey, RichTextMapping.TEXT_BG_COLOR.newKey -> detail.textBgColor = fieldValue.asText()
                // Numeric fields go through asDouble and are then narrowed to Float: 14.5 or
                // "14.5" gives 14.5f, and text that does not parse as a number gives 0.0f.
                RichTextMapping.TEXT_FONT_SIZE.oldKey, RichTextMapping.TEXT_FONT_SIZE.newKey -> detail.textFontSize = fieldValue.asDouble().toFloat()
                RichTextMapping.TEXT_FONT_NAME.oldKey, RichTextMapping.TEXT_FONT_NAME.newKey -> detail.textFontName = fieldValue.asText()
                RichTextMapping.TEXT_FONT_WEIGHT.oldKey, RichTextMapping.TEXT_FONT_WEIGHT.newKey -> detail.textFontWeight = fieldValue.asText()
                RichTextMapping.LETTER_SPACING.oldKey, RichTextMapping.LETTER_SPACING.newKey -> detail.letterSpacing = fieldValue.asDouble().toFloat()
                // asBoolean yields true for a JSON true, the text "true", or a nonzero number, and
                // false otherwise.
                RichTextMapping.IS_HAS_DELETELINE.oldKey, RichTextMapping.IS_HAS_DELETELINE.newKey -> detail.isHasDeleteline = fieldValue.asBoolean()
                RichTextMapping.IS_HAS_UNDERLINE.oldKey, RichTextMapping.IS_HAS_UNDERLINE.newKey -> detail.isHasUnderline = fieldValue.asBoolean()
                RichTextMapping.BORDER_WIDTH.oldKey, RichTextMapping.BORDER_WIDTH.newKey -> detail.borderWidth = fieldValue.asDouble().toFloat()
                RichTextMapping.BORDER_COLOR.oldKey, RichTextMapping.BORDER_COLOR.newKey -> detail.borderColor = fieldValue.asText()
                RichTextMapping.BORDER_CORNER_RADIUS.oldKey, RichTextMapping.BORDER_CORNER_RADIUS.newKey -> detail.borderCornerRadius = fieldValue.asDouble().toFloat()
                RichTextMapping.IMAGE_URL_STRING.oldKey, RichTextMapping.IMAGE_URL_STRING.newKey -> detail.imageUrlString = fieldValue.asText()
                RichTextMapping.IMAGE_WIDTH.oldKey, RichTextMapping.IMAGE_WIDTH.newKey -> detail.imageWidth = fieldValue.asDouble().toFloat()
                RichTextMapping.IMAGE_HEIGHT.oldKey, RichTextMapping.IMAGE_HEIGHT.newKey -> detail.imageHeight = fieldValue.asDouble().toFloat()
                // asInt truncates fractional values, so an alignment sent as 1.7 is stored as 1.
                RichTextMapping.IMAGE_ALIGN.oldKey, RichTextMapping.IMAGE_ALIGN.newKey -> detail.imageAlign = fieldValue.asInt()
                // This nested object is converted by the mapper as a whole rather than field by
                // field here, so key aliasing inside it depends on how the mapper reads
                // TextClickLink.
                RichTextMapping.TEXT_CLICK_LINK.oldKey, RichTextMapping.TEXT_CLICK_LINK.newKey -> detail.textClickLink = mapper.treeToValue(fieldValue, TextClickLink::class.java)
                RichTextMapping.BORDER_INSET_LEFT.oldKey, RichTextMapping.BORDER_INSET_LEFT.newKey -> detail.borderInsetLeft = fieldValue.asDouble().toFloat()
                RichTextMapping.BORDER_INSET_TOP.oldKey, RichTextMapping.BORDER_INSET_TOP.newKey -> detail.borderInsetTop = fieldValue.asDouble().toFloat()
                RichTextMapping.BORDER_INSET_RIGHT.oldKey, RichTextMapping.BORDER_INSET_RIGHT.newKey -> detail.borderInsetRight = fieldValue.asDouble().toFloat()
                RichTextMapping.BORDER_INSET_BOTTOM.oldKey, RichTextMapping.BORDER_INSET_BOTTOM.newKey -> detail.borderInsetBottom = fieldValue.asDouble().toFloat()
                RichTextMapping.LEADING_SPACE.oldKey, RichTextMapping.LEADING_SPACE.newKey -> detail.leadingSpace = fieldValue.asDouble().toFloat()
                RichTextMapping.TAIL_SPACE.oldKey, RichTextMapping.TAIL_SPACE.newKey -> detail.tailSpace = fieldValue.asDouble().toFloat()
                RichTextMapping.ICON_FONT.oldKey, RichTextMapping.ICON_FONT.newKey -> detail.iconFont = fieldValue.asBoolean()
                RichTextMapping.ICON_FONT_COLOR.oldKey, RichTextMapping.ICON_FONT_COLOR.newKey -> detail.iconFontColor = fieldValue.asText()
                RichTextMapping.ICON_FONT_WIDTH.oldKey, RichTextMapping.ICON_FONT_WIDTH.newKey -> detail.iconFontWidth = fieldValue.asDouble().toFloat()
                RichTextMapping.ICON_FONT_HEIGHT.oldKey, RichTextMapping.ICON_FONT_HEIGHT.newKey -> detail.iconFontHeight = fieldValue.asDouble().toFloat()
                RichTextMapping.SPLIT_COLOR.oldKey, RichTextMapping.SPLIT_COLOR.newKey -> detail.splitColor = fieldValue.asText()
                RichTextMapping.SPLIT_WIDTH.oldKey, RichTextMapping.SPLIT_WIDTH.newKey -> detail.splitWidth = fieldValue.asDouble().toFloat()
                RichTextMapping.SPLIT_HEIGHT.oldKey, RichTextMapping.SPLIT_HEIGHT.newKey -> detail.splitHeight = fieldValue.asDouble().toFloat()
                RichTextMapping.SPLIT_CORNER_RADIUS.oldKey, RichTextMapping.SPLIT_CORNER_RADIUS.newKey -> detail.splitCornerRadius = fieldValue.asDouble().toFloat()
                RichTextMapping.UNDERLINE_COLOR.oldKey, RichTextMapping.UNDERLINE_COLOR.newKey -> detail.underlineColor = fieldValue.asText()
                RichTextMapping.UNDERLINE_THICKNESS.oldKey, RichTextMapping.UNDERLINE_THICKNESS.newKey -> detail.underlineThickness = fieldValue.asDouble().toFloat()
                RichTextMapping.UNDERLINE_OFFSET.oldKey, RichTextMapping.UNDERLINE_OFFSET.newKey -> detail.underlineOffset = fieldValue.asDouble().toFloat()
            }
        }
        
        return detail
    }
}
