/*
 * Drives a four-box verification-code entry whose boxes come from an inflated layout, with the
 * characters kept in one shared buffer. Typing in a box triggers its watcher, which appends the
 * text through add(). add() then makes only the next box focusable and focused. The delete key
 * goes through the key listener to remove(), which clears and refocuses the box holding the last
 * character and then trims the buffer. When the last box's watcher finds four characters held, it
 * hands them to the finish listener.
 */
package com.cytavel.vehicle.ui.widget.inputedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hello.rover.R;
import com.cytavel.vehicle.ui.utils.TypefaceManager;

/**
 * 输入框的容器父控件
 */

public class HMUIInputEditTextGroup extends LinearLayout implements IHMUIInputEditTextGroupPresenter {
    private EditText firstEt;//第一个输入框
    private EditText secondEt;//第二个输入框
    private EditText thirdEt;//第三个输入框
    private EditText forthEt;//第四个输入框
    /**
     * The buffer length is the number of filled boxes and picks which box is focused, from 0 for
     * the first box to 4 when all are filled.
     */
    private StringBuilder mInputString;//输入的验证码字符串
    private Context context;
    /**
     * May be null, in which case completion is not reported.
     */
    private OnInputFinishedListener onInputFinishedListener;//输入结束后回调

    public HMUIInputEditTextGroup(Context context) {
        super(context);
        init(context, null);
    }

    public HMUIInputEditTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HMUIInputEditTextGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        /** 找到控件 !! 注意 : 这里的 item 是 item 的根布局，而不是具体的某一个控件 TextView or EditText*/
        View view = View.inflate(context, R.layout.hmui_view_input_edit_group_with_shadow, null);
        firstEt = view.findViewById(R.id.first_et);
        secondEt = view.findViewById(R.id.second_et);
        thirdEt = view.findViewById(R.id.third_et);
        forthEt = view.findViewById(R.id.forth_et);

        //设置字体
        firstEt.setTypeface(TypefaceManager.INSTANCE.loadDefaultTypeface(context));
        secondEt.setTypeface(TypefaceManager.INSTANCE.loadDefaultTypeface(context));
        thirdEt.setTypeface(TypefaceManager.INSTANCE.loadDefaultTypeface(context));
        forthEt.setTypeface(TypefaceManager.INSTANCE.loadDefaultTypeface(context));

        // Created before the listeners are attached, so every watcher callback finds a buffer.
        mInputString = new StringBuilder();
        // The layout was inflated with no parent, so its root gets no layout params of its own;
        // these make it fill this group.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initEvent();
    }

    private void initEvent() {
        //监听删除事件，删除事件比较特殊，所以需要使用KeyListener
        firstEt.setOnKeyListener(new MyKeyListener());
        secondEt.setOnKeyListener(new MyKeyListener());
        thirdEt.setOnKeyListener(new MyKeyListener());
        forthEt.setOnKeyListener(new MyKeyListener());
        //为每个EditText设置监听事件
        firstEt.addTextChangedListener(new MyTextTextWatcher());
        secondEt.addTextChangedListener(new MyTextTextWatcher());
        thirdEt.addTextChangedListener(new MyTextTextWatcher());
        // This override replaces the base watcher rather than adding to it, so the last box
        // appends once per change. Example: with "1234" held and a new digit typed, the buffer is
        // trimmed to "123", the digit is appended, and the listener fires again with the new code.
        forthEt.addTextChangedListener(new MyTextTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // A character typed over the filled last box replaces the one held for it.
                    if (null != mInputString && 4 == mInputString.length()) {
                        mInputString.setLength(3);
                    }
                    add(s.toString());
                }
                // A cleared box yields empty text, so clearing never reports completion.
                if (onInputFinishedListener != null && mInputString != null) {
                    //监听是否输入结束
                    if (mInputString.toString().length() == 4 && !TextUtils.isEmpty(s.toString())) {
                        onInputFinishedListener.onInputFinished(mInputString.toString());
                    }
                }
            }
        });
    }

    @Override
    public void add(String number) {
        // Appends only while fewer than four characters are held. The branches below cover
        // lengths 1 to 4.
        if (null != mInputString && mInputString.length() < 4) {
            // Appends the box's whole text. Example: the first box gets "7", the buffer becomes
            // "7" at length 1, and focus moves to the second box.
            mInputString.append(number);
            if (1 == mInputString.length()) {
                editInvalid(firstEt);
                editValid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (2 == mInputString.length()) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editValid(thirdEt);
                editInvalid(forthEt);
            } else if (3 == mInputString.length()) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            } else if (4 == mInputString.length()) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            }
        }
    }

    @Override
    public void remove() {
        if (null != mInputString && mInputString.length() > 0) {
            // Example: with "12" held, the second box is emptied and refocused, and the buffer
            // becomes "1".
            if (1 == mInputString.length()) {
                // setText("") fires that box's watcher with empty text, which the empty checks
                // ignore, so clearing never re-adds.
                firstEt.setText("");
                editValid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (2 == mInputString.length()) {
                secondEt.setText("");
                editInvalid(firstEt);
                editValid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (3 == mInputString.length()) {
                thirdEt.setText("");
                editInvalid(firstEt);
                editInvalid(secondEt);
                editValid(thirdEt);
                editInvalid(forthEt);
            } else if (4 == mInputString.length()) {
                forthEt.setText("");
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            }
            // The buffer is trimmed only after the box is cleared; the branch above uses the
            // length before deletion to pick the box.
            mInputString.deleteCharAt(mInputString.length() - 1);
        }
    }

    /**
     * editText失效
     */
    private void editInvalid(EditText editText) {
        editText.setClickable(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        // Making the box unfocusable first keeps it from taking focus back.
        editText.clearFocus();
    }

    /**
     * editText生效
     */
    private void editValid(EditText editText) {
        editText.setClickable(true);
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        // This is last because requestFocus does nothing on a view that is not yet focusable.
        editText.requestFocus();
    }

    @Override
    public void clearInputString() {
        // Resets the buffer before clearing the boxes, then puts focus back on the first box.
        mInputString.setLength(0);
        firstEt.setText("");
        secondEt.setText("");
        thirdEt.setText("");
        forthEt.setText("");
        editValid(firstEt);
        editInvalid(secondEt);
        editInvalid(thirdEt);
        editInvalid(forthEt);
    }

    @Override
    public String getText() {
        // Returns the held characters, which is an empty string before any input.
        return mInputString == null ? null : mInputString.toString();
    }

    @Override
    public void active() {
        // Only focus and the keyboard change here; any characters already held are kept.
        editValid(firstEt);
        editInvalid(secondEt);
        editInvalid(thirdEt);
        editInvalid(forthEt);
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput opens the keyboard for the first box and leaves it open if already shown.
        imm.showSoftInput(firstEt, 0);
    }

    @Override
    public void inactive() {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window this group is attached to.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void setOnInputFinishedListener(OnInputFinishedListener onInputFinishedListener) {
        this.onInputFinishedListener = onInputFinishedListener;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 监听删除事件
     */
    class MyKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // The event is consumed so the box does not delete on its own; remove() does
                    // the clearing.
                    remove();
                    return true;
                }
            }
            // Other keys, and the release of delete, pass on to the box.
            return false;
        }
    }

    /**
     * 监听输入的事件
     */
    class MyTextTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //s 输入改变前的字符串
            //start 输入字符串的起始位置
            //count 输入字符的数量
            //after 改变后字符的数量
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //s 改变后的字符串
            //start 输入字符串的起始位置
            //before 改变前字符的数量
            //count 改变后字符的数量
        }

        @Override
        public void afterTextChanged(Editable s) {
            //s 改变后的字符串
            if (!TextUtils.isEmpty(s.toString())) {
                // Empty text comes from setText("") during remove or clear and is skipped.
                add(s.toString());
            }
        }
    }


}
