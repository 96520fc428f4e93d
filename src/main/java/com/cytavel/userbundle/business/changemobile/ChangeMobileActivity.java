package com.cytavel.userbundle.business.changemobile;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity;
import com.cytavel.userbundle.business.login.voicecode.VoiceCodePresenter2;

/**
 * The change-phone page that account and security and the scheme "/change_phone_number" open:
 * the new number goes to the code page, which sends a code to it and binds the number with the
 * code typed (VoiceCodePresenter2.TYPE_CHANGE_MOBILE); this page closes as the code page opens.
 */
public class ChangeMobileActivity extends BaseBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeMobileActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_change_mobile;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.change_mobile_submit).setOnClickListener(v -> {
            VoiceCodeActivity.startVoiceCodeActivity(this,
                    ((EditText) findViewById(R.id.change_mobile_phone)).getText().toString(), VoiceCodePresenter2.TYPE_CHANGE_MOBILE);
            finish();
        });
    }
}
