/*
 * Describes a cached request that loads credit records into CreditItem objects. It uses
 * CreditHistory as its table class and wraps its output in CreditRecordResult. It sends the same
 * API method name as BadCreditRecordRequest, so the table class is what sets the two apart. Unlike
 * that class, it also exposes the type through a getter alongside the chained setter.
 */
package com.cytavel.userbundle.business.credit.history.model.api;

import com.cytavel.bundlelibrary.cacheloader.model.api.CacheLoaderApi;
import com.cytavel.dbbundle.database.table.CreditHistory;
import com.cytavel.userbundle.url.BundleManager;
import com.cytavel.userbundle.business.credit.history.model.entity.CreditRecordResult;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditRecordRequest extends CacheLoaderApi<CreditItem, CreditHistory, CreditRecordResult> {
	
	private int type;

	public int getType() {
		return type;
	}

	public CreditRecordRequest setType(int type) {
		this.type = type;
		return this;
	}
	
	public CreditRecordRequest() {
		// The cache key comes from the BundleManager singleton at construction time, so the bundle
		// must be available before this request is built.
		super("user.credit.record", BundleManager.getInstance().getBundle().getCacheKey());
	}

	@Override
	public Class<CreditHistory> getTableClazz() {
		return CreditHistory.class;
	}

	@Override
	public Class<CreditItem> getDataClazz() {
		return CreditItem.class;
	}

	@Override
	public Class<CreditRecordResult> getResultClazz() {
		return CreditRecordResult.class;
	}
}
