/*
 * Builds a phone-login form from an inflated layout and uses a show type to choose which rows
 * appear: phone only, phone plus code, phone plus code with a voice-code link, or phone plus code
 * and ID card. Every edit in the three input fields runs onTextChanged, which enables the
 * send-code and submit buttons from field lengths and the countdown state. Send-code hands the
 * phone to a listener, and startCountDown, called from outside, starts a single-thread scheduler
 * that ticks once a second and posts each update to the main thread through handler. Submit packs
 * the three fields into a ViewData for the submit listener, and close or stopCountDown ends the
 * scheduler.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.hello.rover.R;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.UserServiceLocator;
import com.cytavel.publicbundle.util.CollectionUtils2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MobileCodeView extends LinearLayout {

    /**
     * Values held in showType; initViewUI maps each one to the visibility of the code, voice-code
     * and ID-card rows, and onTextChanged uses it to pick the enabling rules.
     */
    public static final int TYPE_MOBILE_VOICECODE   = 1;

    public static final int TYPE_MOBILE_CODE        = 2;

    public static final int TYPE_MOBILE             = 3;

    public static final int TYPE_MOBILE_ID_CARD_CODE = 4;

    /**
     * Number of one-second ticks; the label counts down from 59s to 0s before the button resets.
     */
    private static final int MAX_COUNT_DOWN  = 60;

    /**
     * These three are exact lengths that onTextChanged requires; text that is shorter or longer
     * keeps the related button disabled.
     */
    private static final int VERCODE_LENGTH  = 4;

    private static final int MOBILE_LENGTH   = 11;

    private static final int IDCARD_LENGTH   = 6;

    /**
     * Created in startCountDown and shut down and nulled in stopCountDown, so it is null whenever
     * no countdown runs.
     */
    private ScheduledExecutorService    executorService;

    @BindView(R.id.mobile_phone_edt)                EditText            mobileEdtView;
    @BindView(R.id.mobile_code_rlt)                 RelativeLayout      codeLltView;
    @BindView(R.id.mobile_code_edt)                 EditText            codeEdtView;
    @BindView(R.id.mobile_code_tv)                  TextView            codeTxtView;
    @BindView(R.id.mobile_code_submit_tv)           TextView            submitTxtView;
    @BindView(R.id.mobile_code_voice_llt)           LinearLayout        voiceCodeLltView;
    @BindView(R.id.id_card_rlt)                     RelativeLayout      idCardLlView;
    @BindView(R.id.id_card_edt)                     EditText            idCardEdtView;
    @BindView(R.id.mobile_phone_clear_iv)           ImageView           mobilePhoneClearIv;
    @BindView(R.id.id_card_clear_iv)                ImageView           idCardClearIv;
    @BindView(R.id.mobile_code_clear_iv)            ImageView           mobileCodeClearIv;
    @BindView(R.id.call_service_llt)                LinearLayout        callServiceLlt;

    /**
     * Tick counter: 0 means idle, 1 to 60 means counting, and 61 triggers the stop. It is volatile
     * because the scheduler thread reads it while the main thread writes it.
     */
    private volatile int        countdown;
    /**
     * Voice-code layout is the default when no attribute sets the type.
     */
    private int                 showType = TYPE_MOBILE_VOICECODE;
    private OnCodeClickListener     onCodeClickListener;
    private OnMobileCodeSubmitListener    onMobileCodeSubmitListener;
    private OnVoiceCodeClickListener    onVoiceCodeClickListener;

    /**
     * Stored so initViewUI can apply them again after any setter. mobileHint also serves as the
     * toast text when the voice-code tap has an invalid phone, and codeDetail restores the
     * send-code label when the countdown stops.
     */
    private String              mobileHint;
    private String              codeHint;
    private String              codeDetail;
    private String              submitDetail;
    private String              mobilePhone;

    /**
     * Top margin in pixels for the submit view; 0 leaves the layout's own margin unchanged.
     */
    private int                 confirmBtnMarginTop;

    /**
     * Bound to the main looper, so ticks raised on the scheduler thread touch views only on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the scheduler thread once a second. It only reads countdown and posts the real work,
     * so every view change and every write of countdown happens on the main thread.
     */
    private Runnable countDownRunnable = new Runnable() {

        @Override
        public void run() {

            // Trace: startCountDown shows 59s and leaves countdown at 2. Ticks then show 58s down
            // to 0s, which happens at countdown 60 and raises it to 61. The next tick, about 60
            // seconds after the start, posts stopCountDown instead.
            if(countdown <= MAX_COUNT_DOWN) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateCountdown();
                    }
                });
            } else {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                    stopCountDown();
                    }
                });
            }
        }
    };

    public MobileCodeView(Context context) {
        super(context);
        init(context, null);
    }

    public MobileCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MobileCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Inflates into this view itself, so binding must follow immediately; before it, every
        // bound field is null.
        LayoutInflater.from(context).inflate(R.layout.user_view_mobile_code, this);
        ButterKnife.bind(this);

        // Without attributes initViewUI is not run here, so the rows keep the visibility the
        // layout gives them until a setter is called.
        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.MobileCodeView);
            if(array != null){
                // Attributes are read by their index in the styleable array; each one falls back
                // to the given default value or string resource when absent.
                showType = array.getInt(5,showType);
                mobileHint = getContext().getString(array.getResourceId(4, R.string.login_label_phone_hint));
                codeHint = getContext().getString(array.getResourceId(1, R.string.login_label_yzm_hint));
                codeDetail = getContext().getString(array.getResourceId(0, R.string.login_label_get_yzm));
                submitDetail = getContext().getString(array.getResourceId(6, R.string.login_submit));
                // getDimension returns pixels as a float, and the cast drops any fraction.
                confirmBtnMarginTop = (int)array.getDimension(2, 0);
                // A value of 0 means no default phone resource, which leaves mobilePhone null.
                int defaultPhoneRes = array.getResourceId(3,0);
                if(defaultPhoneRes != 0){
                    mobilePhone = getContext().getString(defaultPhoneRes);
                }
                initViewUI();
                // Recycled only after every read, because a TypedArray must not be used once
                // recycled.
                array.recycle();
            }
        }
    }

    private void initViewUI(){

        // An unknown showType matches no branch and leaves visibility as it was.
        if(showType == TYPE_MOBILE_VOICECODE){
            codeLltView.setVisibility(VISIBLE);
            voiceCodeLltView.setVisibility(VISIBLE);
            idCardLlView.setVisibility(GONE);
        } else if(showType == TYPE_MOBILE_CODE){
            codeLltView.setVisibility(VISIBLE);
            voiceCodeLltView.setVisibility(GONE);
            idCardLlView.setVisibility(GONE);
        } else if (showType == TYPE_MOBILE){
            codeLltView.setVisibility(GONE);
            voiceCodeLltView.setVisibility(GONE);
            idCardLlView.setVisibility(GONE);
        } else if (showType == TYPE_MOBILE_ID_CARD_CODE){
            codeLltView.setVisibility(VISIBLE);
            voiceCodeLltView.setVisibility(GONE);
            idCardLlView.setVisibility(VISIBLE);
        }

        if(!TextUtils.isEmpty(mobileHint)) {
            mobileEdtView.setHint(mobileHint);
        }

        if(!TextUtils.isEmpty(codeHint)) {
            codeEdtView.setHint(codeHint);
        }

        if(!TextUtils.isEmpty(codeDetail)) {
            codeTxtView.setText(codeDetail);
        }

        if(!TextUtils.isEmpty(submitDetail)) {
            submitTxtView.setText(submitDetail);
        }

        // A non-empty mobilePhone is written into the phone field on every call, and that write in
        // turn runs onTextChanged.
        if(!TextUtils.isEmpty(mobilePhone)){
            mobileEdtView.setText(mobilePhone);
        }

        if(confirmBtnMarginTop != 0){
            // The cast to LinearLayout.LayoutParams assumes the submit view's parent is a
            // LinearLayout. Only the top margin is replaced; the other three are kept.
            LayoutParams layoutParams = (LayoutParams) submitTxtView.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.setMargins(layoutParams.leftMargin, confirmBtnMarginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                submitTxtView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * start get code countdown
     */
    public void startCountDown(){
        // Must run on the main thread because it changes views directly. Starting at 1 makes the
        // first label 59s and keeps countdown non-zero, so onTextChanged leaves the send-code
        // button disabled.
        countdown = 1;
        codeTxtView.setEnabled(false);
        executorService = Executors.newScheduledThreadPool(1);
        // Shows the first label at once; the scheduled ticks begin one second later.
        updateCountdown();
        executorService.scheduleAtFixedRate(countDownRunnable, 1, 1, TimeUnit.SECONDS);
    }

    public void stopCountDown(){
        // Zeroing countdown first makes any update already posted by the scheduler return without
        // touching the label.
        countdown = 0;
        // Re-enables send-code only when the phone field holds exactly 11 characters, the same
        // rule onTextChanged applies.
        codeTxtView.setEnabled(mobileEdtView.length() == MOBILE_LENGTH);
        codeTxtView.setText(codeDetail);
        if(executorService != null) {
            // shutdownNow also stops the worker thread, so no further ticks are posted.
            executorService.shutdownNow();
            executorService = null;
        }
    }

    private void updateCountdown() {
        // Guards against ticks that were posted before a stop but run after it.
        if(countdown == 0) {
            return;
        }
        // For example, a countdown of 15 shows "45s".
        String countDownTxt = (MAX_COUNT_DOWN - countdown) + "s";
        codeTxtView.setText(countDownTxt);
        countdown++;
    }

    public void setSendCodeBtnEnable(boolean enable){
        codeTxtView.setEnabled(enable);
    }

    @OnClick(R.id.mobile_phone_clear_iv)
    public void onMobilePhoneClearClick(){
        if(mobileEdtView != null){
            mobileEdtView.setText("");
        }
    }

    @OnClick(R.id.id_card_clear_iv)
    public void onIdCardClearClick(){
        if(idCardEdtView != null){
            idCardEdtView.setText("");
        }
    }

    @OnClick(R.id.mobile_code_clear_iv)
    public void mobileCodeClearIv(){
        if(codeEdtView != null){
            codeEdtView.setText("");
        }
    }

    @OnClick(R.id.mobile_code_tv)
    public void onCodeClick(){

        // The phone is passed without a length check here. Only the button's enabled state, set in
        // onTextChanged, limits it to 11-character input.
        if(onCodeClickListener != null) {
            String mobilePhone = mobileEdtView.getText().toString();
            onCodeClickListener.onCodeClick(mobilePhone);
        }
    }

    @OnClick(R.id.mobile_code_submit_tv)
    public void onMobileCodeSubmit() {

        if(onMobileCodeSubmitListener != null) {

            String mobilePhone = mobileEdtView.getText().toString();
            String code = codeEdtView.getText().toString();
            // The ID-card text is read in every show type, even when its row is hidden.
            String idCard = idCardEdtView.getText().toString();

            ViewData viewData = new ViewData();
            viewData.setMobile(mobilePhone);
            viewData.setCode(code);
            viewData.setIdCard(idCard);

            onMobileCodeSubmitListener.onSubmitClick(viewData);
        }
    }

    @OnClick(R.id.call_service_llt)
    public void onCallServicePhone(){
        // Only reports a tracking event through the user service locator; nothing else happens on
        // this tap.
        UserServiceLocator.getInstance().getCustomService().trackEvent(getContext(),99);
    }

    @OnClick(R.id.send_voice_code)
    public void onVoiceCodeClick() {
        if(onVoiceCodeClickListener != null) {

            String mobilePhone = mobileEdtView.getText().toString();
            // This path checks the length itself because onTextChanged never disables the
            // voice-code link. A wrong length shows mobileHint as a toast when a hint is set, and
            // otherwise does nothing.
            if(TextUtils.isEmpty(mobilePhone) || mobilePhone.length() != MOBILE_LENGTH){
                if (!TextUtils.isEmpty(mobileHint)) {
                    HMUIToast.toast(getContext(), mobileHint);
                }
                return;
            }
            onVoiceCodeClickListener.onVoiceClick(mobilePhone);
        }
    }

    /**
     * Runs after each change to any of the three fields, including text written by setters or
     * clear icons, so button state follows both typing and code.
     */
    @OnTextChanged(value = {R.id.mobile_phone_edt, R.id.mobile_code_edt, R.id.id_card_edt}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(){

        String mobilePhone = mobileEdtView.getText().toString();
        String code = codeEdtView.getText().toString();
        String idCard = idCardEdtView.getText().toString();

        // While the phone field is disabled, its clear icon stays hidden, as setMobileEnable left
        // it.
        if(mobileEdtView.isEnabled()) {
            setClearIvVisibility(mobilePhone, mobilePhoneClearIv);
        }

        setClearIvVisibility(code, mobileCodeClearIv);
        setClearIvVisibility(idCard, idCardClearIv);

        if(showType == TYPE_MOBILE_CODE || showType == TYPE_MOBILE_VOICECODE){

            // Example: 11 phone characters and no running countdown enable send-code. A
            // 4-character code alongside them enables submit, while 3 or 5 characters keep it
            // disabled.
            codeTxtView.setEnabled(mobilePhone.length() == MOBILE_LENGTH && countdown == 0);
            submitTxtView.setEnabled(mobilePhone.length() == MOBILE_LENGTH && code.length() == VERCODE_LENGTH);

        } else if (showType == TYPE_MOBILE){
            // This type has no code row, so only the phone length gates submit, and the send-code
            // button is left untouched.
            submitTxtView.setEnabled(mobilePhone.length() == MOBILE_LENGTH);
        } else if (showType == TYPE_MOBILE_ID_CARD_CODE){
            // Same rules as the code types, with one more condition for submit: the ID-card field
            // must hold exactly 6 characters.
            codeTxtView.setEnabled(mobilePhone.length() == MOBILE_LENGTH && countdown == 0);
            submitTxtView.setEnabled(mobilePhone.length() == MOBILE_LENGTH && code.length() == VERCODE_LENGTH &&
                     idCardEdtView.length() == IDCARD_LENGTH);
        }
    }

    private void setClearIvVisibility(String value, ImageView clearImageView){
        // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as text
        // appears and disappears.
        if(CollectionUtils2.isNotEmpty(value)) {
            clearImageView.setVisibility(VISIBLE);
        } else {
            clearImageView.setVisibility(INVISIBLE);
        }
    }

    public void setMobileEnable(boolean isEnable) {
        mobileEdtView.setEnabled(isEnable);
        // Enabling shows the clear icon even when the field is empty; the next text change
        // recomputes it.
        if(isEnable){
            mobileEdtView.setTextColor(getResources().getColor(R.color.color_D));
            mobilePhoneClearIv.setVisibility(VISIBLE);
        } else {
            mobileEdtView.setTextColor(getResources().getColor(R.color.color_L));
            mobilePhoneClearIv.setVisibility(INVISIBLE);
        }
    }

    /**
     * 赋值手机号输入框hint
     */
    public void setMobileHint(String mobileHint) {
        this.mobileHint = mobileHint;
        // Each of these setters re-runs initViewUI, which applies every stored value again, not
        // only the one that changed.
        initViewUI();
    }

    /**
     * 赋值验证码输入框hint
     */
    public void setCodeHint(String codeHint) {
        this.codeHint = codeHint;
        initViewUI();
    }

    /**
     * 赋值验证码输入框textview
     */
    public void setCodeDetail(String codeDetail) {
        this.codeDetail = codeDetail;
        initViewUI();
    }

    /**
     * 赋值提交按钮上的内容
     */
    public void setSubmitDetail(String submitDetail) {
        this.submitDetail = submitDetail;
        initViewUI();
    }

    /**
     * 赋值手机号码
     */
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
        initViewUI();
    }

    public void setShowType(int showType) {
        // Changing the type clears the phone and code fields but keeps the ID-card field, and
        // stops a running countdown when the old type had a code row. The clears run onTextChanged
        // while showType still holds the old value.
        if(this.showType != showType){
            mobileEdtView.setText(null);
            codeEdtView.setText(null);
            if(this.showType == TYPE_MOBILE_CODE || this.showType == TYPE_MOBILE_VOICECODE
                    || this.showType == TYPE_MOBILE_ID_CARD_CODE){
                stopCountDown();
            }
        }
        this.showType = showType;
        initViewUI();
    }

    /**
     * 设置隐藏或显示联系客服
     * @param isVisible
     */
    public void setCallServiceVisible(boolean isVisible){
        // GONE removes the row from layout entirely instead of leaving an empty gap.
        callServiceLlt.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public int getShowType() {
        return showType;
    }

    public void close() {

        // Hides the keyboard for the phone and code fields only, then stops the countdown, which
        // also shuts down the scheduler thread.
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mobileEdtView.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(codeEdtView.getWindowToken(), 0);
        stopCountDown();
    }

    public void setMobileShowSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mobileEdtView, 0);
    }

    public void setOnMobileCodeSubmitListener(OnMobileCodeSubmitListener onMobileCodeSubmitListener) {
        this.onMobileCodeSubmitListener = onMobileCodeSubmitListener;
    }

    public void setOnCodeClickListener(OnCodeClickListener onCodeClickListener) {
        this.onCodeClickListener = onCodeClickListener;
    }

    public void setOnVoiceCodeClickListener(OnVoiceCodeClickListener onVoiceCodeClickListener){
        this.onVoiceCodeClickListener = onVoiceCodeClickListener;
    }

    /**
     * Non-static inner class, so each instance holds a reference to this view. All three values
     * are the raw field text and may be empty.
     */
    public class ViewData{

        private String  mobile;
        private String  idCard;
        private String  code;

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }

        public String getIdCard() {
            return idCard;
        }
    }

    /**
     * Listener for callback
     */
    public interface OnCodeClickListener{


        /**
         * Receives the raw phone text; only the send-code button's enabled state limits it to 11
         * characters.
         */
        void onCodeClick(String mobile);

    }

    public interface OnVoiceCodeClickListener {
        /**
         * Called only with an 11-character phone, after the check in onVoiceCodeClick.
         */
        void onVoiceClick(String mobile);
    }

    public interface OnMobileCodeSubmitListener {

        /**
         * Receives the text of all three fields, whichever rows are visible.
         */
        void onSubmitClick(ViewData viewData);

    }
}
