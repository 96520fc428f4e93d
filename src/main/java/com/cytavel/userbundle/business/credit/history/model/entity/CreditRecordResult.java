/*
 * Wraps the list of credit items that the cache loader receives. getResult exposes the record list
 * so that generic LoaderResult code can read the items without knowing the field name.
 */
package com.cytavel.userbundle.business.credit.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditRecordResult extends LoaderResult<CreditItem> {
	
	private List<CreditItem> record;

	public void setRecord(List<CreditItem> record) {
		this.record = record;
	}

	public List<CreditItem> getRecord() {
		return record;
	}

	@Override
	public List<CreditItem> getResult() {
		return getRecord();
	}
}
