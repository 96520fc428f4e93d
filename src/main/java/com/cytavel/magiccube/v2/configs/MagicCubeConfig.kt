/*
 * Holds the per-page settings for the cube: context, template and view factories, listeners for
 * clicks, touches, actions and adapter UI, a scope holder, a loader, a loading view, and the
 * business type, page id and params. Values are set on the Builder through chained with calls,
 * each returning the same builder. build() then copies every builder field into a new
 * MagicCubeConfig. The constructor is private, so the Builder is the only way to create one.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.magiccube.v2.bridge.WidgetFactory
import com.cytavel.magiccube.v2.click.AdapterListener
import com.cytavel.magiccube.v2.click.ClickHandler
import com.cytavel.magiccube.v2.click.ClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.UiHandler
import com.cytavel.magiccube.v2.reports.session.MagicCubeReporter
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import java.util.concurrent.ConcurrentHashMap

class MagicCubeConfig private constructor(builder: Builder) {
	var context: Context? = builder.context
	/**
	 * The config holds the same map instance the builder was given, so later puts into that map
	 * are visible here.
	 */
	var templateFactories: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? =
		builder.templateFactories
	var session: MagicCubeReporter? = builder.session
	var clickListener: ClickListener? = builder.clickListener
	var touchListener: ClickHandler? = builder.touchListener
	var actionListener: CubeReportListener? = builder.actionListener
	/**
	 * The only val on the config: uiListener cannot be replaced after build, while every other
	 * field can be reassigned.
	 */
	val uiListener: AdapterListener? = builder.uiListener
	var bundleCallback: ScopeHolder? = builder.bundleCallback
	var loader: ClickConfig? = builder.loader
	var loadingView: UiHandler? = builder.loadingView
	var bizType: String? = builder.bizType
	var pageId: String? = builder.pageId
	var params: Map<String, Any>? = builder.params
	var viewFactories: Map<String, WidgetFactory<out View>>? = builder.viewFactories

	class Builder {
		var context: Context? = null

		var templateFactories: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? =
			null

		var session: MagicCubeReporter? = null

		var clickListener: ClickListener? = null

		var touchListener: ClickHandler? = null

		var actionListener: CubeReportListener? = null

		var uiListener: AdapterListener? = null

		var bundleCallback: ScopeHolder? = null

		var loader: ClickConfig? = null

		var loadingView: UiHandler? = null

		var bizType: String? = null

		var pageId: String? = null

		var params: Map<String, Any>? = null

		var viewFactories: Map<String, WidgetFactory<out View>>? = null

		fun withContext(context: Context) = apply { this.context = context }

		fun withTemplateFactories(templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>) =
			apply { this.templateFactories = templateFactory }

		fun withSession(session: MagicCubeReporter) = apply { this.session = session }

		fun withClickListener(listener: ClickListener) =
			apply { this.clickListener = listener }

		fun withTouchListener(listener: ClickHandler) =
			apply { this.touchListener = listener }

		/**
		 * withUiListener, withBundleCallback, withActionListener, withLoader, withBizType,
		 * withPageId and withParams accept null, which lets a caller clear a value. The remaining
		 * setters require a non-null argument.
		 */
		fun withUiListener(uiListener: AdapterListener?) =
			apply { this.uiListener = uiListener }

		fun withBundleCallback(bundleCallback: ScopeHolder?) = apply { this.bundleCallback = bundleCallback }

		fun withActionListener(listener: CubeReportListener?) =
			apply { this.actionListener = listener }

		fun withLoader(loader: ClickConfig?) = apply { this.loader = loader }

		fun withLoadingView(loading: UiHandler) = apply { this.loadingView = loading }

		fun withBizType(bizType: String?) = apply { this.bizType = bizType }

		fun withPageId(pageId: String?) = apply { this.pageId = pageId }

		fun withParams(params: Map<String, Any>?) = apply { this.params = params }

		fun withViewFactories(factory: Map<String, WidgetFactory<out View>>) = apply { this.viewFactories = factory }

		/**
		 * No field is required, so build() succeeds even on an empty builder and yields a config
		 * whose fields are all null. Reassigning a builder field afterwards leaves configs already
		 * built unchanged.
		 */
		fun build() = MagicCubeConfig(this)
	}
}
