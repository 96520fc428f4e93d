/*
 * Cuts the watched EditText back to maxLength characters whenever a change makes it longer, and
 * puts the cursor at the end. A maxLength of zero or less, or a null EditText, turns the check
 * off.
 */
package com.cytavel.userbundle.business.cash;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 说明: 自定义文本监听器
 */

public class MaxLengthTextWatcher implements TextWatcher
{

    private EditText editText;
    private int     maxLength = -1;

    public MaxLengthTextWatcher(EditText editText, int maxLength)
    {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

        if (null != editText && maxLength > 0)
        {
            String content = editText.getText().toString();
            if (content.length() > maxLength)
            {
                String newStr = content.substring(0, maxLength);
                // setText fires onTextChanged again, but the text is now exactly maxLength long,
                // so that pass does nothing.
                editText.setText(newStr);
                editText.setSelection(maxLength);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
