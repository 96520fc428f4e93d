/*
 * Builds centered custom toasts from a layout: one with a title and an optional subtitle, and one
 * with an image and a message. Both factories return null for empty text or a null context. They
 * also share static state that drops a repeat of the same message within one second, again
 * returning null, so callers must check for null before calling show. On API levels above Q, while
 * the app is not in the foreground, they fall back to a plain text toast.
 */
package com.cytavel.bundlelibrary.business.view;

import com.blankj.utilcode.util.AppUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.rover.R;
import com.cytavel.ui.util.ToastCompat;

@Deprecated
public class MidToast extends Toast {

    /**
     * The last accepted message and its time, shared by both factories and across all instances.
     */
    private static String lastMessage;
    private static long lastShowTime;

    public MidToast(Context context) {
        super(context);
    }

    public static MidToast makeText(Context context, String message, int duration) {
        if (TextUtils.isEmpty(message) || context == null) {
            return null;
        }
        if (message.equals(lastMessage)) {
            // Example: the same text at 0 ms and 800 ms makes the second call return null. At 1200
            // ms it is accepted and becomes the new reference time, since only accepted calls
            // update the time.
            if (System.currentTimeMillis() -  lastShowTime < 1000) {
                return null;
            }
        }
        lastMessage = message;
        lastShowTime = System.currentTimeMillis();
        MidToast result = new MidToast(
                context.getApplicationContext());
        LayoutInflater inflate = (LayoutInflater) context
                .getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String title = null;
        String subtitle = null;
        // A message with line breaks uses the first line as the title and the second as the
        // subtitle; for "A\nB\nC", C is not shown in the custom view.
        if (message.contains("\n")) {
            String[] splits = message.split("\n");
            title = splits.length > 0 ? splits[0] : message;
            subtitle = splits.length > 1 ? splits[1] : null;
        } else {
            title = message;
        }
        if (inflate == null) {
            return null;
        }
        View v = inflate.inflate(R.layout.view_toast, null);
        TextView tv = v.findViewById(R.id.toast_title_tv);
        if (title != null) {
            tv.setText(title);
        }
        tv = v.findViewById(R.id.toast_message_tv);
        if (!TextUtils.isEmpty(subtitle)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(subtitle);
        } else {
            tv.setVisibility(View.GONE);
        }
        // Newer Android versions do not show custom toast views from the background, so there the
        // whole message, line breaks included, is set as plain text.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q &&
                !AppUtils.isAppForeground()) {
            result.setText(message);
        } else {
            result.setGravity(Gravity.CENTER, 0, 0);
            result.setView(v);
        }
        result.setDuration(duration);
        ToastCompat.applyTo(result);
        return result;
    }

    public static MidToast makeImageWithText(Context context, String message, int imageRes, int duration) {
        if (TextUtils.isEmpty(message) || context == null) {
            return null;
        }
        if (message.equals(lastMessage)) {
            if (System.currentTimeMillis() -  lastShowTime < 1000) {
                return null;
            }
        }
        lastMessage = message;
        lastShowTime = System.currentTimeMillis();
        MidToast result = new MidToast(
                context.getApplicationContext());

        // Uses the same background fallback as makeText and returns before the image layout is
        // inflated, so the image is dropped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q &&
                !AppUtils.isAppForeground()) {
            result.setText(message);
            result.setDuration(duration);
            return result;
        } else {
            result.setGravity(Gravity.CENTER, 0, 0);
        }

        LayoutInflater inflate = (LayoutInflater) context
                .getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflate == null) {
            return null;
        }
        View v = inflate.inflate(R.layout.view_toast_with_image, null);
        ImageView imageView = v.findViewById(R.id.toast_image);
        if (imageView != null) {
            imageView.setImageResource(imageRes);
        }
        TextView tv = v.findViewById(R.id.toast_message_tv);
        if (!TextUtils.isEmpty(message)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        } else {
            tv.setVisibility(View.GONE);
        }
        result.setView(v);
        result.setDuration(duration);
        ToastCompat.applyTo(result);
        return result;
    }
}
