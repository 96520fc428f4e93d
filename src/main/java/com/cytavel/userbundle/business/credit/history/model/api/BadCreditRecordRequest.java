/*
 * Describes a cached request for credit records. The constructor passes an API method name and the
 * current bundle's cache key up to CacheLoaderApi. The three class getters tell that base which
 * classes to use: BadCreditHistory for the table, CreditItem for each item and CreditRecordResult
 * for the result wrapper. Unknown JSON fields are skipped when an instance is deserialized.
 */
package com.cytavel.userbundle.business.credit.history.model.api;

import com.cytavel.bundlelibrary.cacheloader.model.api.CacheLoaderApi;
import com.cytavel.dbbundle.database.table.BadCreditHistory;
import com.cytavel.userbundle.url.BundleManager;
import com.cytavel.userbundle.business.credit.history.model.entity.CreditRecordResult;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadCreditRecordRequest extends CacheLoaderApi<CreditItem, BadCreditHistory, CreditRecordResult>{
	
	private int type;

	/**
	 * Returns this so the type can be set in a chain right after construction.
	 */
	public BadCreditRecordRequest setType(int type) {
		this.type = type;
		return this;
	}
	
	public BadCreditRecordRequest() {
		// The cache key is read from the BundleManager singleton during construction, so that
		// bundle must already be set up before any instance is created.
		super("user.credit.record", BundleManager.getInstance().getBundle().getCacheKey());
	}

	@Override
	public Class<BadCreditHistory> getTableClazz() {
		return BadCreditHistory.class;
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
