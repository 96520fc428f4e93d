/*
 * Provides a reusable input row: an edit field for a code and a submit button, inflated from one
 * layout into this LinearLayout. Clicking submit reads the current text and passes it to the
 * registered OnSubmitListener. With no listener set, the click does nothing. Hint and button text
 * can be changed through the setters, or preset through the nested Builder, which creates the view
 * in code and applies only the values it was given.
 */
package com.cytavel.userbundle.business.exchange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;

public class InputCodeSubmitView extends LinearLayout {

    private EditText inputEdt;

    private TextView submitBtn;

    private OnSubmitListener submitListener;

    public InputCodeSubmitView(Context context) {
        this(context, null);
    }

    public InputCodeSubmitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chain ends here, so initView runs once per instance whichever constructor
     * the framework or the Builder uses.
     */
    public InputCodeSubmitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){

        // Passing this as the root attaches the layout's views to this LinearLayout. rootView is
        // therefore this view, and the lookups below search its new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.user_view_exchange_view, this);

        submitBtn = rootView.findViewById(R.id.exchange_submit_tv);
        inputEdt = rootView.findViewById(R.id.input_exchange_code_edt);

        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(submitListener != null){
                    // Sends the raw text, untrimmed and possibly empty; the listener decides
                    // whether it is valid.
                    submitListener.onSubmit(getInputTxt());
                }
            }
        });

    }

    /** 清空输入*/
    public void clearInput(){
        inputEdt.setText("");
    }

    public void setOnSubmitListener(OnSubmitListener submitListener){
        this.submitListener = submitListener;
    }

    private String getInputTxt(){
        return inputEdt.getText().toString();
    }

    public void setInputHintText(int resId){
        inputEdt.setHint(resId);
    }

    public void setInputHintText(String hintText){
        inputEdt.setHint(hintText);
    }

    public void setSubmitBtnText(int resId){
        submitBtn.setText(resId);
    }

    public void setSubmitBtnText(String submitBtnText){
        submitBtn.setText(submitBtnText);
    }

    /**
     * Receives the text exactly as typed at the moment submit is clicked.
     */
    public interface OnSubmitListener{
        void onSubmit(String code);
    }

    public static class Builder{
        private Context context;
        private String submitBtnText;
        private String inputHintText;
        private OnSubmitListener submitListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setSubmitBtnText(String submitBtnText) {
            this.submitBtnText = submitBtnText;
            return this;
        }

        public Builder setInputHintText(String inputHintText) {
            this.inputHintText = inputHintText;
            return this;
        }

        public Builder setSubmitListener(OnSubmitListener submitListener) {
            this.submitListener = submitListener;
            return this;
        }

        public InputCodeSubmitView build(){

            InputCodeSubmitView inputCodeSubmitView = new InputCodeSubmitView(context);

            // Null fields are skipped, so anything not set on the Builder keeps the value from the
            // layout.
            if(submitBtnText != null){
                inputCodeSubmitView.setSubmitBtnText(submitBtnText);
            }

            if(inputHintText != null){
                inputCodeSubmitView.setInputHintText(inputHintText);
            }

            if(submitListener != null){
                inputCodeSubmitView.setOnSubmitListener(submitListener);
            }

            return inputCodeSubmitView;
        }
    }
}
