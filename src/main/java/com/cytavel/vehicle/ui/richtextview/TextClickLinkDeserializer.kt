/*
 * Builds a TextClickLink from a JSON object in the same way as the RichTextDetail reader: the
 * object is read into a tree, then each field is matched against either key spelling from
 * RichTextMapping and copied. Unknown keys are ignored, and absent ones keep the constructor
 * defaults.
 */
package com.cytavel.vehicle.ui.richtextview

import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationContext
import org.codehaus.jackson.map.JsonDeserializer
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.type.TypeReference

class TextClickLinkDeserializer : JsonDeserializer<TextClickLink>() {
    
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): TextClickLink {
        val codec = p.codec as ObjectMapper
        val node = codec.readTree(p)
        return readLinkNode(node, codec)
    }
    
    private fun readLinkNode(node: JsonNode, mapper: ObjectMapper): TextClickLink {
        val link = TextClickLink()
        
        node.fields.forEach { entry ->
            val fieldName = entry.key
            val fieldValue = entry.value
            
            when (fieldName) {
                RichTextMapping.IS_NEED_CALLBACK.oldKey,
                RichTextMapping.IS_NEED_CALLBACK.newKey -> link.isNeedCallback = fieldValue.asBoolean()
                RichTextMapping.TEXT_LINK_URL.oldKey,
                RichTextMapping.TEXT_LINK_URL.newKey -> link.textLinkUrl = fieldValue.asText()
                RichTextMapping.CONTENT_DICT.oldKey,
                RichTextMapping.CONTENT_DICT.newKey -> {
                    // The anonymous TypeReference keeps the generic string-to-string map type at
                    // runtime, so readValue can build the map.
                    link.contentDict = mapper.readValue(fieldValue, object : TypeReference<Map<String, String>>() {})
                }
            }
        }
        
        return link
    }
}
