/*
 * Formats ID card input as the user types, putting a space after the 6th and the 14th character so
 * the text reads as groups of 6, 8 and the rest. A shared delete flag is set by the key listener
 * and read by the text watcher to handle backspace over a separator. getIDCardText returns the
 * value with the formatting whitespace removed.
 */
package com.cytavel.userbundle.business.autonym.system.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentificationCardEditText extends AppCompatEditText {

    public IdentificationCardEditText(Context context) {
        // Delegates to the two-argument constructor, so the watcher is attached once on this path
        // too.
        this(context, null);
    }

    public IdentificationCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher's constructor also installs an OnKeyListener on this view, replacing any
        // listener set earlier.
        addTextChangedListener(new IdentificationCardTextWatcher(this));
    }

    public IdentificationCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new IdentificationCardTextWatcher(this));
    }

    public String getIDCardText() {
        // For "123456 78901234 5678", returns "123456789012345678".
        return replaceBlank(getText().toString());
    }

    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The pattern matches runs of whitespace, including empty runs; replacing them with ""
            // removes spaces, tabs and line breaks.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    class IdentificationCardTextWatcher implements android.text.TextWatcher {

        /**
         * Set on a backspace key-down and cleared by onTextChanged after one use, so only the next
         * text change is treated as a deletion.
         */
        private boolean mDelete;

        private IdentificationCardEditText editText;

        public IdentificationCardTextWatcher(IdentificationCardEditText editText) {
            this.editText = editText;
            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 67 is the value of KeyEvent.KEYCODE_DEL.
                        if (keyCode == 67) {
                            mDelete = true;
                        }
                    }
                    // Returning false lets the key event go on to normal handling, so the
                    // character is still deleted.
                    return false;
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null || s.length() == 0) {
                return;
            }
            if (mDelete) {
                // A deletion at 7 or 16 removes the character just after a separator, so the
                // separator before it is removed too.
                if (start == 7 || start == 16) {
                    editText.getText().delete(start - 1, start);
                }
                mDelete = false;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Spaces are dropped except at indexes 6 and 15, where the separators belong.
                if ((i == 6 || i == 15) || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    // Example: for "1234567", sb reaches "1234567", the last char is not a space,
                    // so a space goes in before it, giving "123456 7".
                    if (sb.length() == 7 || sb.length() == 16) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // setText re-enters this method; on that pass the text is already formatted, so this
            // check stops the recursion.
            if (!sb.toString().equals(s.toString())) {
                // For "123456 7": start is 6, sb has a space at 6 and before is 0, so index
                // becomes 8, just after the '7'.
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                editText.setText(sb.toString());
                // Kept within the new text length, which can be shorter, for example after the
                // extra delete at 7 or 16.
                editText.setSelection(Math.min(index, editText.getText().length()));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
