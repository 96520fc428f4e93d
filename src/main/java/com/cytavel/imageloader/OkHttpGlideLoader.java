/*
 * Loads GlideUrl images as InputStreams through an OkHttp Call.Factory for Glide. The nested
 * factory gives each loader it builds either the client passed in or a single OkHttpClient created
 * lazily and shared. buildLoadData wraps any URL that is not already an OssGlideUrl. The wrapped
 * model then serves as the load's key and as the fetcher's source.
 */
package com.cytavel.imageloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.cytavel.imageloader.fetcher.OkHttpStreamFetcher;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpGlideLoader implements ModelLoader<GlideUrl, InputStream> {
	private final Call.Factory callFactory;

	public OkHttpGlideLoader(Call.Factory client) {
		this.callFactory = client;
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width,
								int height, Options options) {
		// Plain URLs are wrapped so every request goes through OssGlideUrl
		if (!(model instanceof OssGlideUrl)) {
			model = new OssGlideUrl(model);
		}
		// The same model goes to LoadData as the cache key and to the fetcher, so both see the
		// wrapped URL.
		return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
	}

	@Override
	public boolean handles(GlideUrl url) {
		// Claims every GlideUrl, so this loader is offered all URL models of that type.
		return true;
	}

	public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
		/**
		 * Volatile together with the double-checked lock in getSharedCallFactory means one
		 * OkHttpClient is made once and reused by every factory built with the no-argument
		 * constructor.
		 */
		private static volatile Call.Factory sharedCallFactory;

		private final Call.Factory callFactory;

		private static Call.Factory getSharedCallFactory() {
			if (sharedCallFactory == null) {
				synchronized (OkHttpLoaderFactory.class) {
					if (sharedCallFactory == null) {
						sharedCallFactory = new OkHttpClient();
					}
				}
			}
			return sharedCallFactory;
		}

		public OkHttpLoaderFactory() {
			this(getSharedCallFactory());
		}

		public OkHttpLoaderFactory(Call.Factory client) {
			this.callFactory = client;
		}

		@Override
		public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new OkHttpGlideLoader(callFactory);
		}

		@Override
		public void teardown() {
		}
	}
}
