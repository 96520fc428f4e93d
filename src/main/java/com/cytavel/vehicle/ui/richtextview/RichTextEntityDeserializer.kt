/*
 * Turns a JSON object into a RichTextEntity for the Jackson 1.x (org.codehaus) mapper. deserialize
 * reads the whole object as a tree, and parseEntity then walks its fields. For each key it looks
 * for a RichTextMapping entry whose old or new key matches and copies the value into that
 * property. The nested detail list goes back through the same ObjectMapper, so RichTextDetail is
 * built by whatever that mapper has for it. Keys that match no entry are skipped, and properties
 * with no key keep the values RichTextEntity() starts with.
 */
package com.cytavel.vehicle.ui.richtextview

import java.io.IOException
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationContext
import org.codehaus.jackson.map.JsonDeserializer
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.type.TypeReference

class RichTextEntityDeserializer : JsonDeserializer<RichTextEntity>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): RichTextEntity {
        // The cast requires the parser's codec to be an ObjectMapper; any other codec fails here
        // with a ClassCastException.
        val codec: ObjectMapper = p.codec as ObjectMapper
        // readTree takes in the whole current object before any field is handled, so parseEntity
        // can read the keys in any order.
        val tree: JsonNode = codec.readTree(p)
        return parseEntity(tree, codec)
    }

    // 每个字段同时兼容新旧两种key
    @Throws(IOException::class)
    private fun parseEntity(tree: JsonNode,
                            codec: ObjectMapper): RichTextEntity {
        val entity = RichTextEntity()
        // Fields come in document order and each match overwrites, so if a property's old and new
        // keys both appear, the one that comes later wins.
        val jsonNodes: MutableIterator<Map.Entry<String, JsonNode>> = tree.fields
        while (jsonNodes.hasNext()) {
            val node = jsonNodes.next()
            val value = node.value
            val key = node.key

            if (key == RichTextMapping.TEXT_ALIGN.oldKey || key == RichTextMapping.TEXT_ALIGN.newKey) {
                // asInt does not throw on a bad value: numeric text is parsed, and values it
                // cannot convert, such as objects, arrays or null, give 0.
                entity.textAlign = value.asInt()

            } else if (key == RichTextMapping.LINE_SPACING.oldKey || key == RichTextMapping.LINE_SPACING.newKey) {
                // Read as a double and narrowed to float, so 1.5 becomes 1.5f; values that cannot
                // be converted give 0.
                entity.lineSpacing = value.asDouble().toFloat()

            } else if (key == RichTextMapping.MAX_LINES.oldKey || key == RichTextMapping.MAX_LINES.newKey) {
                entity.maxLines = value.asInt()

            } else if (key == RichTextMapping.ELLIPSIZE.oldKey || key == RichTextMapping.ELLIPSIZE.newKey) {
                entity.ellipsize = value.asInt()

            } else if (key == RichTextMapping.ALL_CLICK_FLAG.oldKey || key == RichTextMapping.ALL_CLICK_FLAG.newKey) {
                // asBoolean gives false for values it cannot read as a boolean, so a malformed
                // flag means false rather than an error.
                entity.allClickFlag = value.asBoolean()

            } else if (key == RichTextMapping.DEFAULT_TEXT_COLOR.oldKey || key == RichTextMapping.DEFAULT_TEXT_COLOR.newKey) {
                // asText returns a string for every node type, so a color written as a JSON number
                // is kept as its text form.
                entity.defaultTextColor = value.asText()

            } else if (key == RichTextMapping.DEFAULT_TEXT_BG_COLOR.oldKey || key == RichTextMapping.DEFAULT_TEXT_BG_COLOR.newKey) {
                entity.defaultTextBgColor = value.asText()

            } else if (key == RichTextMapping.DEFAULT_TEXT_FONT_SIZE.oldKey || key == RichTextMapping.DEFAULT_TEXT_FONT_SIZE.newKey) {
                entity.defaultTextFontSize = value.asDouble().toFloat()

            } else if (key == RichTextMapping.DEFAULT_TEXT_FONT_NAME.oldKey || key == RichTextMapping.DEFAULT_TEXT_FONT_NAME.newKey) {
                entity.defaultTextFontName = value.asText()

            } else if (key == RichTextMapping.DEFAULT_TEXT_FONT_WEIGHT.oldKey || key == RichTextMapping.DEFAULT_TEXT_FONT_WEIGHT.newKey) {
                entity.defaultTextFontWeight = value.asText()

            } else if (key == RichTextMapping.RICH_TEXT_DETAIL_LIST.oldKey || key == RichTextMapping.RICH_TEXT_DETAIL_LIST.newKey) {
                // The elvis keeps the list non-null when the mapper returns null, as it does for a
                // JSON null value.
                entity.richTextDetailList = codec.readValue(value, RichTextDetailListType())
                        ?: emptyList()

            } else if (key == RichTextMapping.AUTO_TEXT_SIZE_MIN.oldKey || key == RichTextMapping.AUTO_TEXT_SIZE_MIN.newKey) {
                entity.autoTextSizeMin = value.asInt()

            } else if (key == RichTextMapping.AUTO_TEXT_SIZE_MAX.oldKey || key == RichTextMapping.AUTO_TEXT_SIZE_MAX.newKey) {
                entity.autoTextSizeMax = value.asInt()

            } else if (key == RichTextMapping.OUT_BORDER_WIDTH.oldKey || key == RichTextMapping.OUT_BORDER_WIDTH.newKey) {
                entity.outBorderWidth = value.asDouble().toFloat()

            } else if (key == RichTextMapping.OUT_BORDER_COLOR.oldKey || key == RichTextMapping.OUT_BORDER_COLOR.newKey) {
                entity.outBorderColor = value.asText()

            } else if (key == RichTextMapping.OUT_BORDER_CORNER_RADIUS.oldKey || key == RichTextMapping.OUT_BORDER_CORNER_RADIUS.newKey) {
                entity.outBorderCornerRadius = value.asDouble().toFloat()

            } else if (key == RichTextMapping.OUT_BORDER_INSET_LEFT.oldKey || key == RichTextMapping.OUT_BORDER_INSET_LEFT.newKey) {
                entity.outBorderInsetLeft = value.asDouble().toFloat()

            } else if (key == RichTextMapping.OUT_BORDER_INSET_TOP.oldKey || key == RichTextMapping.OUT_BORDER_INSET_TOP.newKey) {
                entity.outBorderInsetTop = value.asDouble().toFloat()

            } else if (key == RichTextMapping.OUT_BORDER_INSET_RIGHT.oldKey || key == RichTextMapping.OUT_BORDER_INSET_RIGHT.newKey) {
                entity.outBorderInsetRight = value.asDouble().toFloat()

            } else if (key == RichTextMapping.OUT_BORDER_INSET_BOTTOM.oldKey || key == RichTextMapping.OUT_BORDER_INSET_BOTTOM.newKey) {
                entity.outBorderInsetBottom = value.asDouble().toFloat()
            }
        }

        return entity
    }

    /**
     * A named TypeReference subclass keeps the generic type List<RichTextDetail>, so the mapper
     * builds RichTextDetail elements instead of plain maps.
     */
    private class RichTextDetailListType : TypeReference<List<RichTextDetail>>()

}
