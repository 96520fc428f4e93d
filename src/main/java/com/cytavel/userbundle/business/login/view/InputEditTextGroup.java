/*
 * Four single-character boxes for a PIN-style code, with mInputString holding what has been
 * entered so far. Text watchers on the boxes append each typed character through add, which then
 * moves focus to the next box. The delete key is intercepted so remove clears the last filled box
 * and refocuses it. Only one box is focusable at a time, chosen from the string's length. When the
 * fourth box receives a character and the string reaches four, the InputFinishedListener gets the
 * code, and a four-digit paste into the first box is spread across all boxes.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.user.service.services.captcha.view.PinInputView;

public class InputEditTextGroup extends LinearLayout implements PinInputView {
    private EditText firstEt;
    private EditText secondEt;
    private EditText thirdEt;
    private EditText forthEt;

    /**
     * Characters entered so far, from 0 to 4; its length decides which box is active and which box
     * remove clears.
     */
    private StringBuilder mInputString;

    private Context context;

    private InputFinishedListener onInputFinishedListener;

    public InputEditTextGroup(Context context) {
        super(context);
        init(context, null);
    }

    public InputEditTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InputEditTextGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.InputEditTextGroup);
        // Attribute index 0 of the styleable picks the layout: 1 selects the shadowed variant,
        // while any other value or an absent attribute gives the plain one.
        int type = typedArray.getInt(0, 0);
        typedArray.recycle();

        View view = View.inflate(context, type == 1 ? com.hello.rover.R.layout.user_view_input_edit_group_with_shadow : com.hello.rover.R.layout.user_view_input_edit_group, null);
        firstEt = (EditText) view.findViewById(com.hello.rover.R.id.first_et);
        secondEt = (EditText) view.findViewById(com.hello.rover.R.id.second_et);
        thirdEt = (EditText) view.findViewById(com.hello.rover.R.id.third_et);
        forthEt = (EditText) view.findViewById(com.hello.rover.R.id.forth_et);
        mInputString = new StringBuilder();
        // -1 is MATCH_PARENT for both dimensions, so the inflated row fills this group.
        addView(view, new LayoutParams(-1, -1));
        initEvent();
    }

    private void initEvent() {
        // Every box routes the delete key to remove so that deletion keeps mInputString in step
        // with the boxes.
        firstEt.setOnKeyListener(new MyKeyListener());
        secondEt.setOnKeyListener(new MyKeyListener());
        thirdEt.setOnKeyListener(new MyKeyListener());
        forthEt.setOnKeyListener(new MyKeyListener());

        // The first box has its own watcher because it also accepts a pasted code; the middle two
        // simply append, and the last one also completes the code.
        firstEt.addTextChangedListener(new MyFirstTextWatcher());
        secondEt.addTextChangedListener(new MyTextTextWatcher());
        thirdEt.addTextChangedListener(new MyTextTextWatcher());
        forthEt.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // A character typed over the filled last box replaces the one held for it.
                    if (mInputString != null && mInputString.length() == 4) {
                        mInputString.setLength(3);
                    }
                    add(s.toString());
                }
                // Fires only when this change added a character and the string is full; an empty
                // change, such as remove clearing this box, never reports completion.
                if (onInputFinishedListener != null && mInputString != null
                        && mInputString.toString().length() == 4 && !TextUtils.isEmpty(s.toString())) {
                    onInputFinishedListener.onInputFinished(mInputString.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Example: with "12" held, adding "3" makes the length 3, so the first three boxes lose focus
     * and the fourth is focused for the last digit.
     */
    @Override
    public void add(String number) {
        // Appends only while fewer than four characters are held; at length four the last box keeps
        // focus so no further box is activated.
        if (mInputString != null && mInputString.length() < 4) {
            mInputString.append(number);

            if (mInputString.length() == 1) {
                editInvalid(firstEt);
                editValid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 2) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editValid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 3) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            } else if (mInputString.length() == 4) {
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            }
        }
    }

    /**
     * Clears the box at position length-1, which holds the last character, and focuses it for
     * retyping before dropping that character; with "123" held, the third box is emptied and
     * focused and the string becomes "12". Nothing happens when the string is empty.
     */
    @Override
    public void remove() {
        if (mInputString != null && mInputString.length() > 0) {
            if (mInputString.length() == 1) {
                // setText("") fires this box's watcher with empty text, which every watcher
                // ignores, so the string is shortened only by the deleteCharAt below.
                firstEt.setText("");
                editValid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 2) {
                secondEt.setText("");
                editInvalid(firstEt);
                editValid(secondEt);
                editInvalid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 3) {
                thirdEt.setText("");
                editInvalid(firstEt);
                editInvalid(secondEt);
                editValid(thirdEt);
                editInvalid(forthEt);
            } else if (mInputString.length() == 4) {
                forthEt.setText("");
                editInvalid(firstEt);
                editInvalid(secondEt);
                editInvalid(thirdEt);
                editValid(forthEt);
            }
            mInputString.deleteCharAt(mInputString.length() - 1);
        }
    }

    class MyKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the key-down of delete and returns true so the box does not also do its
            // own deletion; other keys reach the box normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                remove();
                return true;
            } else {
                return false;
            }
        }
    }

    class MyTextTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                add(editable.toString());
            }
        }
    }

    /**
     * 第一个输入框输入监听
     */
    class MyFirstTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (!TextUtils.isEmpty(text)) {
                String first = text.substring(0, 1);
                if (!TextUtils.isEmpty(first)) {
                    // One character is a normal keystroke and is appended; four is taken as a
                    // pasted code; any other length clears all boxes.
                    if (text.length() == 1 || text.length() == 4) {
                        if (text.length() == 4) {
                            // With nothing held, pasting "1234" sets the first box to "1", which
                            // re-enters this watcher with length 1 and appends "1"; setting the
                            // second, third and fourth boxes triggers their watchers, which append
                            // "2", "3" and "4", and the fourth reports "1234" as finished.
                            for (int i = 0; i < editable.length(); i++) {
                                if (i == 0) {
                                    if (Character.isDigit(editable.charAt(i))) {
                                        firstEt.setText(String.valueOf(editable.charAt(i)));
                                    } else {
                                        // A non-digit in the first position discards the paste and
                                        // resets every box.
                                        clearInputString();
                                        return;
                                    }
                                } else if (Character.isDigit(editable.charAt(i)) || i > 3) {
                                    if (i == 1) {
                                        secondEt.setText(String.valueOf(editable.charAt(i)));
                                        secondEt.setSelection(secondEt.getText().length());
                                    } else if (i == 2) {
                                        thirdEt.setText(String.valueOf(editable.charAt(i)));
                                        thirdEt.setSelection(thirdEt.getText().length());
                                    } else if (i == 3) {
                                        forthEt.setText(String.valueOf(editable.charAt(i)));
                                        forthEt.setSelection(forthEt.getText().length());
                                    }
                                } else {
                                    // A later non-digit stops the spread and leaves the boxes
                                    // already set as they are.
                                    return;
                                }
                            }
                        } else {
                            add(editable.toString());
                            firstEt.setSelection(firstEt.getText().length());
                        }
                    } else {
                        clearInputString();
                    }
                }
            }
        }
    }

    /**
     * Makes a box unreachable by touch or focus and drops any focus it holds, so input can only go
     * to the box editValid last enabled.
     */
    private void editInvalid(EditText et) {
        et.setClickable(false);
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        et.clearFocus();
    }

    /**
     * Focusable is set before requestFocus, since a box that cannot take focus would refuse the
     * request.
     */
    private void editValid(EditText et) {
        et.setClickable(true);
        et.setFocusableInTouchMode(true);
        et.setFocusable(true);
        et.requestFocus();
    }

    /**
     * The string is emptied before the boxes; their watchers see empty text and append nothing,
     * and focus ends on the first box.
     */
    @Override
    public void clearInputString() {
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

    /**
     * mInputString is created in init, so this gives the entered characters, or an empty string
     * when none are held.
     */
    @Override
    public String getText() {
        return mInputString == null ? null : mInputString.toString();
    }

    /**
     * Returns focus to the first box and shows the soft keyboard for it, leaving it open if it is
     * already shown.
     */
    @Override
    public void active() {
        editValid(firstEt);
        editInvalid(secondEt);
        editInvalid(thirdEt);
        editInvalid(forthEt);

        ((InputMethodManager) getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(firstEt, 0);
    }

    /**
     * Hides the soft keyboard through this group's window token and leaves box focus as it is.
     */
    @Override
    public void inactive() {
        ((InputMethodManager) getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Replaces any earlier listener; null stops completion reports.
     */
    @Override
    public void setOnInputFinishedListener(InputFinishedListener onInputFinishedListener) {
        this.onInputFinishedListener = onInputFinishedListener;
    }

    @Override
    public View getView() {
        return this;
    }
}
