package com.cytavel.magiccube.parser.engine

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.ActionParser
import com.cytavel.magiccube.parser.ActiveStyleParser
import com.cytavel.magiccube.parser.BannerIndicatorParser
import com.cytavel.magiccube.parser.CustomerParser
import com.cytavel.magiccube.parser.DatePickerParser
import com.cytavel.magiccube.parser.EditTextParser
import com.cytavel.magiccube.parser.ImageViewParser
import com.cytavel.magiccube.parser.LayoutParser
import com.cytavel.magiccube.parser.LineParser
import com.cytavel.magiccube.parser.LottieParser
import com.cytavel.magiccube.parser.ModelParser
import com.cytavel.magiccube.parser.ProgressParser
import com.cytavel.magiccube.parser.QrCodeParser
import com.cytavel.magiccube.parser.SafeBottomParser
import com.cytavel.magiccube.parser.SpanParser
import com.cytavel.magiccube.parser.SpecialLayoutParser
import com.cytavel.magiccube.parser.StyleParser
import com.cytavel.magiccube.parser.TextParser

/**
 * Turns a DSL node (JSON) into its view model and recurses into "children".
 *
 * The node's "type" picks the parser (case-insensitive; "layout", "view", "counting", "list" and
 * "banner" are containers). Every node may carry "node-id", "layout" (its flex/size block),
 * "style", "active-style", "action", "m-if", "m-for" with "m-for-item" / "m-for-index" (names of
 * the item and index inside the loop, default "item" and "index") and the shadow keys
 * "shadow-color", "shadow-offset-x", "shadow-offset-y", "shadow-blur-radius".
 */
object ParserEngine {

    private val parsers = HashMap<String, ModelParser<out Any>>()

    private val containerTypes = setOf("layout", "view", "counting", "list", "banner")

    init {
        register("text", TextParser)
        register("span", SpanParser)
        register("image", ImageViewParser)
        register("lottie", LottieParser)
        register("progress", ProgressParser)
        register("line", LineParser)
        register("safebottom", SafeBottomParser)
        register("safe-bottom", SafeBottomParser)
        register("qrcode", QrCodeParser)
        register("datepicker", DatePickerParser)
        register("date-picker", DatePickerParser)
        register("textinput", EditTextParser)
        register("customer", CustomerParser)
        register("bannerindicator", BannerIndicatorParser)
        register("banner-indicator", BannerIndicatorParser)
    }

    fun register(type: String, parser: ModelParser<out Any>) {
        parsers[type.lowercase()] = parser
    }

    /**
     * Called once by MagicCubeManager.init; the parsers are registered on first use of this
     * object, so this only makes sure that has happened.
     */
    fun init(context: Context) {
        parsers.size
    }

    fun parseNode(json: JSONObject): BaseViewModel? {
        val type = json.getString("type") ?: return null
        val key = type.lowercase()
        val model: BaseViewModel = if (key in containerTypes) {
            LayoutParser.parseLayout(json)
        } else {
            // A custom node ("c-..." / "c_...") is parsed as a customer node under its own type.
            val parser = parsers[key] ?: if (key.startsWith("c-") || key.startsWith("c_")) parsers["customer"] else null
            (parser?.parse(json) as? BaseViewModel) ?: return null
        }
        model.type = type
        bindCommon(model, json)
        if (model is LayoutViewModel) {
            json.getJSONArray("children")?.forEach { child ->
                if (child is JSONObject) {
                    parseNode(child)?.let { model.childList.add(it) }
                }
            }
        }
        return model
    }

    private fun bindCommon(model: BaseViewModel, json: JSONObject) {
        model.nodeId = json.getString("node-id")
        json.getJSONObject("layout")?.let { model.layout = SpecialLayoutParser.parseSpecialLayout(it) }
        json.getJSONObject("style")?.let { model.style = StyleParser.parseStyle(it) }
        json.getJSONObject("active-style")?.let { model.activeStyle = ActiveStyleParser.parseActiveStyle(it) }
        json.getJSONObject("action")?.let { model.action = ActionParser.parseAction(it) }
        model.mIf = json.getString("m-if")
        model.mFor = json.getString("m-for")
        if (model.hasFor()) {
            model.scopePrefixName = json.getString("m-for-item") ?: "item"
            model.scopeIndexPrefixName = json.getString("m-for-index") ?: "index"
        }
        model.shadowColor = json.getString("shadow-color")
        model.shadowOffsetX = json.getString("shadow-offset-x")
        model.shadowOffsetY = json.getString("shadow-offset-y")
        model.shadowBlurRadius = json.getString("shadow-blur-radius")
    }
}
