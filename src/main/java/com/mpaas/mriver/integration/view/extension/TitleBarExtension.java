/*
 * Binds to one Page through a weak reference and links its title bar with the page's render. A tap
 * on the title is sent to the render as a titleClick event. A title received from the render is
 * applied to the title bar unless the page is a MINI embed. Once the page has been collected,
 * every call does nothing.
 */
package com.mpaas.mriver.integration.view.extension;

import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint;

import java.lang.ref.WeakReference;

public class TitleBarExtension implements TitleBarTitleClickPoint, NodeAware<Page>, ReceivedTitlePoint {
	private static final String TAG = "MrAriverInt:TitleBarExtension";
	/**
	 * Set through setNode; a weak reference, so the extension does not keep the page alive.
	 */
	private WeakReference<Page> mPageRef;

	@Override
	public void onInitialized() {
	}

	@Override
	public void onFinalized() {
	}

	@Override
	public void onTitleClick() {
		if (mPageRef != null) {
			Page page = mPageRef.get();
			if (page != null) {
				// Sent with no data and no callback.
				MREngineUtils.sendToRender(page.getRender(), "titleClick", null, null);
			}
		}
	}

	@Override
	public void onSubTitleClick() {

	}

	@Override
	public void onReceivedTitle(String title,String renderTitle) {// 改titlebarTitle
		// A MINI-embedded page keeps its current title. A FULL embed and any other page both get
		// renderTitle, so the two later branches behave the same.
		if (mPageRef != null && mPageRef.get() != null && EmbedType.MINI == mPageRef.get().getEmbedType()) {
			RVLogger.d(TAG, "mini embed webView onReceivedTitle don't change title");
			return;
		}else if (mPageRef != null && mPageRef.get() != null && EmbedType.FULL == mPageRef.get().getEmbedType()) {
			RVLogger.d(TAG, "full embed webView onReceivedTitle  force update  title");
			TitleBar titleBar=getTitleBar();
			if(null!=titleBar){
				// Only renderTitle is used; the other title parts are passed as empty strings and
				// the last argument as false.
				titleBar.setTitle(renderTitle, "", "", "", false);
			}
			return;
		}
		TitleBar titleBar=getTitleBar();
		if(null!=titleBar){
			titleBar.setTitle(renderTitle, "", "", "", false);
		}
	}

	@Override
	public void setNode(WeakReference<Page> page) {
		this.mPageRef = page;
	}

	@Override
	public Class<Page> getNodeType() {
		return Page.class;
	}


	/**
	 * Returns null when the page is gone or has no page context, and callers skip the update then.
	 */
	private TitleBar getTitleBar(){
		if (mPageRef != null && mPageRef.get() != null) {
			PageContext pageContext=mPageRef.get().getPageContext();
			if(pageContext!=null){
				return pageContext.getTitleBar();
			}
		}
		return null;
	}
}
