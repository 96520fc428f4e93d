package com.cytavel.userbundle.business.deposit.accountnumber;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.fetch.AccountNumberAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.scsshow.SuccessShowMsgActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.hello.rover.R;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The manual deposit refund, for a deposit that cannot go back the way it was paid: the user
 * enters the account holder's name and an account number, which are sent with the refund reasons
 * the refund page passed ("reasonDesc"). Once the server takes it, the result page opens and this
 * page answers OK, so the refund page closes too.
 */
public class AccountNumberActivity extends BaseBackActivity {

    private EditText nameEdit;
    private EditText accountEdit;

    @Override
    protected int getContentView() {
        return R.layout.user_activity_account_number;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameEdit = findViewById(R.id.account_number_name);
        accountEdit = findViewById(R.id.account_number_account);
        findViewById(R.id.account_number_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
            showMessage(getString(R.string.account_number_empty));
            return;
        }
        ArrayList<String> reasons = getIntent().getStringArrayListExtra("reasonDesc");
        showLoading();
        ServiceFactory2.create(DepositService.class)
                .manRefund(new AccountNumberAction(account, name, 1, reasons))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        hideLoading();
                        SuccessShowInfo info = new SuccessShowInfo();
                        info.setTitle(getString(R.string.deposit_return_confirm));
                        info.setMessage(getString(R.string.deposit_refund_submit_detail2));
                        SuccessShowMsgActivity.start(AccountNumberActivity.this, info);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        hideLoading();
                        showError(msg);
                    }
                });
    }
}
