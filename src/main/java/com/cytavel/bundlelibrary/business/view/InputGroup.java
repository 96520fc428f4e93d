/*
 * Shows a numeric code as a row of cells, while one hidden 1x1 EditText holds the text that is
 * actually typed. init builds that field, reads the layout attributes and creates the cells
 * through initInputCount. After that, each text change or Done action runs refreshCodeInput, which
 * copies the characters into the cells, enables the next empty cell and reports progress or
 * completion to the InputListener. Touching the group calls active, which focuses the hidden field
 * and raises the keyboard.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

import java.util.ArrayList;
import java.util.List;

public class InputGroup extends LinearLayout {

    /**
     * inputChanged receives the partial text while empty cells remain. inputFinish receives the
     * whole text once every cell is filled, and inputChanged is not called for that final change.
     */
    public interface InputListener{
        void inputFinish(String text);
        void inputChanged(String text);
    }

    /**
     * Display cells in left-to-right order; cell i shows character i of the hidden field's text.
     */
    private List<TextView> items = new ArrayList<>();

    /**
     * Receives the keyboard input; its LengthFilter keeps the text no longer than the cell count.
     */
    private EditText input;

    private int width;
    private int height;
    private int padding;
    private int background;
    private int inputColor;
    private int inputSize;

    /**
     * When true, inputFinish hides the soft keyboard after notifying the listener.
     */
    private boolean isFinishHideKeyboard = true;

    private void init(Context context, AttributeSet attrs){
        setOrientation(HORIZONTAL);
        input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_SIGNED);
        // A 1x1 pixel size keeps the field nearly invisible while it can still take focus and
        // input.
        LayoutParams layoutParams = new LayoutParams(1, 1);
        input.setLayoutParams(layoutParams);
        input.setLines(1);
        input.clearFocus();
        this.addView(input);
        // Only inflated layouts get here. With the one-argument constructor, the sizes,
        // background, color and text size stay zero and no cells are created.
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputGroup);
            if(typedArray != null) {
                width = typedArray.getDimensionPixelOffset(R.styleable.InputGroup_inputWidth, 0);
                height = typedArray.getDimensionPixelOffset(R.styleable.InputGroup_inputHeight, 0);
                padding = typedArray.getDimensionPixelOffset(R.styleable.InputGroup_inputPadding, 0);
                background = typedArray.getResourceId(R.styleable.InputGroup_inputBackground, com.hello.rover.R.drawable.selector_bg_input_code);
                inputColor = typedArray.getColor(R.styleable.InputGroup_inputColor, Color.WHITE);
                // The default of 22 is raw pixels, applied later with COMPLEX_UNIT_PX.
                inputSize = typedArray.getDimensionPixelSize(R.styleable.InputGroup_inputSize, 22);
                isFinishHideKeyboard = typedArray.getBoolean(R.styleable.InputGroup_isFinishHideKeyboard, true);

                // A zero value means the attribute was not set, so library dimension resources
                // supply the width, height and gap.
                if (width == 0) {
                    width = getResources().getDimensionPixelOffset(com.hello.rover.R.dimen.input_code_w);
                }
                if (height == 0) {
                    height = getResources().getDimensionPixelOffset(com.hello.rover.R.dimen.input_code_h);
                }
                if (padding == 0) {
                    padding = getResources().getDimensionPixelOffset(com.hello.rover.R.dimen.padding_7);
                }
                // Must run after the values above are read, because createSubView copies them into
                // each cell; inputCount defaults to 0, which gives no cells.
                initInputCount(typedArray.getInteger(R.styleable.InputGroup_inputCount, 0));
                typedArray.recycle();
            }
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCodeInput();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    refreshCodeInput();
                }
                // Returning false lets the editor keep its default Done handling after the
                // refresh.
                return false;
            }
        });
    }



    public InputGroup(Context context) {
        super(context);
        init(context, null);
    }

    public InputGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InputGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Blanks and disables all cells, writes character k into cell k, then takes i as the first
     * empty index. With 4 cells and text "12", index ends at 1 and i is 2, so inputChanged("12")
     * fires and cell 2 is enabled. With "1234", i is 4, which reaches the size, so inputFinish
     * runs instead. Empty text gives i of 0, which enables the first cell.
     */
    private void refreshCodeInput() {
        for (TextView item : items) {
            item.setEnabled(false);
            item.setText("");
        }
        char[] chars = input.getText().toString().toCharArray();

        int index = -1;
        for(char c : chars){
            index++;
            if(index < items.size()){
                items.get(index).setText(String.valueOf(c));
            }
        }
        int i = index + 1;
        if(i >= items.size()){
            inputFinish();
            return;
        }
        if(inputListener != null){
            inputListener.inputChanged(input.getText().toString());
        }
        items.get(i).setEnabled(true);
    }
    public void clearInputCode(){
        for (TextView item : items) {
            item.setEnabled(false);
            item.setText("");
        }
        // Setting null triggers afterTextChanged, so refreshCodeInput runs again and, when cells
        // exist, re-enables the first cell and sends inputChanged with empty text.
        input.setText(null);

    }
    /**
     * Enables the first empty cell, or the last cell when all are filled, then focuses the hidden
     * field and shows the keyboard. It always reports the current text through inputChanged, even
     * when nothing changed.
     */
    public void active(){
        TextView target = null;
        for(TextView textView : items){
            if(TextUtils.isEmpty(textView.getText().toString())){
                target = textView;
                break;
            }
        }
        if(target == null && !items.isEmpty()){
            // Falls back to the last cell; with no cells the target stays null.
            target = items.get(items.size() - 1);
        }
        if(target != null){
            target.setEnabled(true);
            input.requestFocus();
            // showSoftInput only shows the keyboard, so a second call leaves it open.
            InputMethodManager imm = (InputMethodManager) target.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
        }
        if(inputListener != null){
            inputListener.inputChanged(input.getText().toString());
        }
    }
    /**
     * Sets the length cap to count and appends count new cells after any existing children; the
     * hidden field stays first.
     */
    public void initInputCount(int count){
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        for(int i = 0; i < count; i++){
            TextView item = createSubView(i);
            this.addView(item);
            items.add(item);
            if(i == count - 1){
                item.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }else{
                item.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    private TextView createSubView(int i) {
        TextView item = new TextView(getContext());
        item.setEnabled(false);
        item.setLines(1);
        item.setTextColor(inputColor);
        item.setBackgroundResource(background);
        item.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_SIGNED);
        item.setTag(i);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputSize);

        LayoutParams params = new LayoutParams(width, height);
        // The left margin adds a gap only between cells, not before the first one.
        if (i > 0) {
            params.setMargins(padding, 0, 0, 0);
        }
        item.setLayoutParams(params);
        return item;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view gets no later events of the same gesture;
        // only the press is used, to call active.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            active();
            return false;
        }
        return super.onTouchEvent(event);
    }

    private InputListener inputListener;

    /**
     * Passes the full text from getGroupText to the listener, then hides the keyboard through this
     * view's window token if isFinishHideKeyboard is set.
     */
    private void inputFinish() {
        if(inputListener != null){
            inputListener.inputFinish(getGroupText());
        }
        if (isFinishHideKeyboard) {
            InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

    }

    public String getGroupText() {
        return input.getText().toString();
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
