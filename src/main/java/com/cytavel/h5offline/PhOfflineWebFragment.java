/*
 * Supplies the fragment's WebView client, which can serve page requests through a
 * WebViewInterceptor when the offline config flag is on. provideWebViewClient builds the client
 * once, caches it in a field, and records in the fragment arguments whether the offline client (1)
 * or the plain one (0) was chosen. initWebSetting installs that client only if none was cached
 * yet, carrying over the base fragment's page listener by reflection. In OfflineWebViewClient, a
 * mode of 0 sends page start, page finish and resource requests to the interceptor, while any
 * other mode defers entirely to the base client.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.BaseWebFragment;
import com.cytavel.bundlelibrary.web.WebFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PhOfflineWebFragment extends WebFragment {
	private static final String TAG = "OfflineWebFragment";

	public static final String OFFLINE_STATUS_KEY = "KEY_OFFLINE_STATUS";
	/**
	 * Null until provideWebViewClient first runs; after that, every call returns this same
	 * instance.
	 */
	com.cytavel.bundlelibrary.web.client.WebViewClientImpl webViewClient;

	@Override
	protected com.cytavel.bundlelibrary.web.client.WebViewClientImpl provideWebViewClient() {
		if (webViewClient == null) {
			if (OfflineConfig2.INSTANCE.isWebpEnabled()) {
				webViewClient = createOfflineClient();
				if (getArguments() != null) {
					// Skipped when the fragment has no arguments, so the status is then not
					// recorded.
					getArguments().putInt(OFFLINE_STATUS_KEY, 1);
				}
			} else {
				webViewClient = new com.cytavel.bundlelibrary.web.client.WebViewClientImpl();
				if (getArguments() != null) {
					getArguments().putInt(OFFLINE_STATUS_KEY, 0);
				}
			}
		}
		return webViewClient;
	}

	private com.cytavel.bundlelibrary.web.client.WebViewClientImpl createOfflineClient() {
		// A missing "mode" value, or missing arguments, yields 0, which turns interception on.
		final int mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;
		final WebView webView = getWebView();
		WebViewInterceptor interceptor = new WebViewInterceptor(webView);
		return new OfflineWebViewClient(interceptor, mode);
	}

	@Override
	protected void initWebSetting() {
		super.initWebSetting();
		// A cached client means provideWebViewClient already ran, so the client is not installed
		// again.
		if (webViewClient != null) {
			return;
		}
		com.cytavel.bundlelibrary.web.client.WebViewClientImpl client = provideWebViewClient();

		// Carry the page listener held by the base fragment over to the new client
		try {
			// Only fields declared directly on BaseWebFragment are scanned. The first one whose
			// type is exactly PageEventListener ends the loop, even if its value is null.
			Field[] fields = BaseWebFragment.class.getDeclaredFields();

			for (Field field : fields) {
				if (field.getType() == com.cytavel.bundlelibrary.web.client.WebViewClientImpl.PageEventListener.class) {
					field.setAccessible(true);
					com.cytavel.bundlelibrary.web.client.WebViewClientImpl.PageEventListener l = (com.cytavel.bundlelibrary.web.client.WebViewClientImpl.PageEventListener) field.get(this);
					if (l != null) {
						client.setPageListener(l);
					}
					break;
				}
			}
		} catch (Throwable e) {
			Log.w(TAG, "获取clientListener失败");
		}
		getWebView().setWebViewClient(client);
	}

	static class OfflineWebViewClient extends com.cytavel.bundlelibrary.web.client.WebViewClientImpl {

		private final int mode;
		private final WebViewInterceptor handler;

		public OfflineWebViewClient(WebViewInterceptor handler, int mode) {
			this.mode = mode;
			this.handler = handler;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The base handling always runs first; the interceptor is notified only in mode 0.
			if (mode == 0) {
				handler.onPageStart(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Errors from either the base client or the interceptor are printed rather than passed
			// back to WebView.
			try {
				super.onPageFinished(view, url);

				if (mode == 0) {
					handler.onPageFinish2(view, url);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			if (mode == 0) {
				try {
					WebResourceResponse response = handler.interceptRequest2(view, url);
					if (null != response) {
						// setResponseHeaders exists only from API 21, so older devices get the
						// intercepted response without the CORS headers.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							response.setResponseHeaders(createCorsHeaders());
						}
						return response;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// A null response or a thrown error falls back to the base client's loading.
				return super.shouldInterceptRequest(view, url);
			} else {
				return super.shouldInterceptRequest(view, url);
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			if (mode == 0) {
				try {
					String url = request.getUrl().toString();
					WebResourceResponse response = handler.interceptRequest2(view, url);
					if (null != response) {
						// WebView calls this overload only on API 21 and later, so no version
						// check is needed here.
						response.setResponseHeaders(createCorsHeaders());
						return response;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return super.shouldInterceptRequest(view, request);
			} else {
				return super.shouldInterceptRequest(view, request);
			}
		}

		/**
		 * Builds a new map for each intercepted response, allowing any origin with credentials.
		 */
		private Map<String, String> createCorsHeaders() {
			Map<String, String> headers = new HashMap<>();
			headers.put("Access-Control-Allow-Origin", "*");
			headers.put("Access-Control-Allow-Headers", "X-Requested-With");
			headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
			headers.put("Access-Control-Allow-Credentials", "true");
			return headers;
		}
	}

}
