/*
 * Shows the name, ID number and validity date read from an ID card, lets the user correct them,
 * and submits them through CertificatePhonePresenter2. start() packs these values and two card
 * image URLs into extras and opens the screen for a result; initViews() reads them back, fills the
 * fields and attaches watchers. Both watchers share the nameValid and idValid flags and keep
 * confirmSubmit enabled only while the name is non-empty and the ID is 18 characters.
 * onConfirmSuccess returns RESULT_OK to the caller. A 500 ms click guard ignores quick repeat taps
 * on submit and on the date row.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhoneContract;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhonePresenter2;
import com.cytavel.userbundle.business.certificatephone.widget.timerPicker.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CertificateResultReconfirmActivity extends BaseBackActivity implements CertificatePhoneContract.View2 {

    @BindView(R.id.select_time)
    TextView selectTime;

    @BindView(R.id.autonym_name_edt)
    EditText autonymName;

    @BindView(R.id.person_id)
    EditText personId;

    @BindView(R.id.confirm_submit_tv)
    TextView confirmSubmit;

    private Boolean nameValid; // 姓名是否合规
    private Boolean idValid; // 身份证是否合规

    /**
     * Set in initDatePicker to today's date in yyyy-MM-dd form before the picker is shown.
     */
    private String selectedDate;
    private String currentDateTime;

    private CustomDatePicker mDatePicker;

    /**
     * Time in ms of the last accepted click; 0 lets the first click through.
     */
    private long lastClickTime = 0;
    private CertificatePhoneContract presenter;
    /**
     * Passed to startActivityForResult in start, so the caller receives the result under this
     * code.
     */
    public static final int REQUEST_CODE = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_certificate_result;
    }


    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    /**
     * The extra keys here must match the ones read back in initViews.
     */
    public static void start(Activity context, String frontUrl, String backUrl, String name, String ident_num, String validityDate)
    {
        Intent intent = new Intent(context, CertificateResultReconfirmActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("idNumber",ident_num);
        intent.putExtra("idValidityDate",validityDate);
        intent.putExtra("frontCardUrl",frontUrl);
        intent.putExtra("backCardUrl",backUrl);
        context.startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onConfirmSuccess() {

        // Lets the activity that called start() know the confirmation succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        // Binding has to happen before the fields below are used; the Unbinder is handed to the
        // base class.
        setUnbinder(ButterKnife.bind(this));

        Intent intent = getIntent();
        // The default "" means a missing key gives an empty string rather than null, so the length
        // checks below work.
        String name = intent.getExtras().getString("name","");
        String idCardNo = intent.getExtras().getString("idNumber","");
        String idValidityDate = intent.getExtras().getString("idValidityDate","");
        String frontCardUrl = intent.getExtras().getString("frontCardUrl","");
        String backCardUrl = intent.getExtras().getString("backCardUrl","");

        autonymName.setText(name);
        personId.setText(idCardNo);
        selectTime.setText(idValidityDate);

        if(name.length() == 0)
            nameValid = false;
        else
            nameValid = true;

        // Reads the text just set, so this is the length of idCardNo.
        if(personId.length() != 18 )
            idValid = false;
        else
            idValid = true;


        // Starts disabled when either value fails; the watchers below enable it once both pass.
        if(!nameValid || !idValid)
            confirmSubmit.setEnabled(false);

        // The card URLs go to the presenter here, so confirmPhotoId only needs the three text
        // values.
        presenter = new CertificatePhonePresenter2(this,this,frontCardUrl, backCardUrl);
        bindPresenter(presenter);

        personId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() != 18)
                    idValid = false;
                else
                    idValid = true;

                // The single | evaluates both sides but gives the same result as || for two
                // booleans.
                if(!nameValid | !idValid)
                    confirmSubmit.setEnabled(false);
                else
                    confirmSubmit.setEnabled(true);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        autonymName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() == 0)
                    nameValid = false;
                else
                    nameValid = true;

                if(!nameValid | !idValid)
                    confirmSubmit.setEnabled(false);
                else
                    confirmSubmit.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick(R.id.confirm_submit_tv)
    public void confirmSubmit() {
        // isRapidClick also records the time, so a second tap within 500 ms is ignored.
        if (!isRapidClick()) {

            String id = personId.getText().toString();

            // Only a trailing lowercase x triggers this; replace then uppercases every x, e.g.
            // "11010119900307123x" becomes "11010119900307123X".
            if("x".equals(id.substring(id.length() - 1)))
            {
                id= id.replace("x","X");
            }
            presenter.confirmPhotoId(autonymName.getText().toString(), id, selectTime.getText().toString());
        }
    }

    @OnClick(R.id.select_time_line)
    public void timeSelect(){
        if(!isRapidClick()) {

            // Rebuilds the picker on each tap and resets selectedDate to today, so the picker
            // opens on today's date.
            initDatePicker();
            if(!selectedDate.equals("长期"))
                selectedDate = selectedDate.replace(".", "-");
            mDatePicker.show(selectedDate);


        }
    }

    private boolean isRapidClick(){
        Calendar calendar = Calendar.getInstance();

        long timeStamp = calendar.getTimeInMillis();

        // Example: clicks at 1000 and 1400 ms make the second one rapid; a click at 1600 ms is 600
        // ms after the last accepted one and passes.
        if (timeStamp - lastClickTime > 500) {
            lastClickTime = timeStamp;
            return false;
        }

        return true;
    }


    private void initDatePicker () {

        // currentDateTime uses the same yyyy-MM-dd HH:mm form as the picker's lower bound, and its
        // date part becomes selectedDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        currentDateTime = sdf.format(new Date());
        selectedDate = currentDateTime.split(" ")[0];

        mDatePicker = new CustomDatePicker(this, "选择有效日期", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {

               // Keeps only the date part of the picker's result, dropping the time after the
               // space.
               selectTime.setText(time.split(" ")[0]);
            }
        }, "2007-01-01 00:00", currentDateTime); // 可选范围：2007-01-01 至今

        mDatePicker.showSpecificTime(false); // 不显示时和分
        mDatePicker.setIsLoop(false); // 不允许循环滚动
        mDatePicker.setDayIsLoop(true);
        mDatePicker.setMonIsLoop(true);
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

}
