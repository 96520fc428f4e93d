package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.hello.rover.R;

/**
 * The line under the last message of the history: there is nothing more to load.
 */
public class MessageFooterView extends TextView {

    public MessageFooterView(Context context) {
        this(context, null);
    }

    public MessageFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.no_more_data);
    }
}
