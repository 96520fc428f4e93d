/*
 * Initialises the payment module after the database task. It gives the module a token source that
 * reads the current account's token and ticket from the account manager on each call.
 */
package com.cytavel.atlas.application.task.asyn;

import com.dalbelio.module.pay.CKPayment;
import com.dalbelio.module.pay.intf.IToken;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class PayTask extends Task {

	@Override
	public boolean needWait() {
		return true;
	}

	@Override
	public List<Class<? extends Task>> dependsOn() {
		List<Class<? extends Task>> classes = new ArrayList<>();
		classes.add(DatabaseTask.class);
		return classes;
	}

	@Override
	public void run() {
		initPay();
	}

	private void initPay() {
		//init pay
		CKPayment.getInstance().init(new IToken() {
			@Override
			public String getToken() {
				return AccountManager.getInstance().getAccountInfo().getToken();
			}

			@Override
			public String getTicket() {
				return AccountManager.getInstance().getAccountInfo().getTicket();
			}
		});
	}
}
