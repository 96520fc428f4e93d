/*
 * Message view colleague that inflates the dark rectangle bubble layout, fills it from a JSON
 * message and asks its mediator to show or hide it under the "im" key. init must run before
 * initData, because initData writes into the views that init looks up. initData parses the JSON
 * with Gson into HLMessageModel, sets title and content, starts the avatar load with Glide, then
 * calls mediator.show. Tapping the bubble area calls mediator.hide.
 */
package com.cytavel.messagekit.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.hello.rover.R;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.listener.MessageColleague;

public class HLMessageTestView extends MessageColleague {

    private View itemView;
    private TextView pushDetailView;
    private TextView pushTitleView;
    private View mPushView;
    private ImageView pushIconImageView;
    /**
     * Kept for Glide and for the lifecycle checks; setViewData casts it to Activity.
     */
    private Context context;

    @Override
    public MessageColleague init(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root comes back unattached and the caller places it
        // through getView.
        itemView = LayoutInflater.from(context).inflate(R.layout.message_push_style_dark_rectangle, null);
        pushIconImageView = itemView.findViewById(R.id.push_icon_iv);
        pushTitleView = itemView.findViewById(R.id.push_title_tv);
        pushDetailView = itemView.findViewById(R.id.push_content_tv);
        mPushView = itemView.findViewById(R.id.push_view);
        // Only taps on the push_view area hide the bubble.
        mPushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediator.hide("im");
            }
        });
        return this;
    }

    @Override
    public MessageColleague initData(String nativeData) {
        // Gson returns null for null input. The views then stay unchanged, but show is
        // still called.
        HLMessageModel hlMessageData = new Gson().fromJson(nativeData, HLMessageModel.class);
        setViewData(hlMessageData);
        mediator.show("im");
        return this;
    }

    @Override
    public View getView() {
        return itemView;
    }

    /**
     * Title and content are set even when the host activity is finishing; only the image step is
     * skipped then, and the icon keeps its current visibility.
     */
    private void setViewData(HLMessageModel hlMessageData) {
        if (hlMessageData == null) return;
        pushTitleView.setText(hlMessageData.getTitle());
        pushDetailView.setText(hlMessageData.getContent());
        // Glide.with on a destroyed activity throws, so the load is skipped for a finishing or
        // destroyed host.
        if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            // A null or empty avatar hides the icon instead of loading anything.
            if (hlMessageData.getAvatar() != null && hlMessageData.getAvatar().length() != 0) {
                try {
                    Glide.with(context).load(hlMessageData.getAvatar())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    pushIconImageView.setVisibility(View.GONE);
                                    // Returning false lets Glide go on to its default failure
                                    // handling on the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable bitmapDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // A successful load leaves visibility untouched; nothing here
                                    // sets the icon back to VISIBLE once it has been hidden.
                                    if (bitmapDrawable == null) {
                                        pushIconImageView.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            })
                            .into(pushIconImageView);
                } catch (Exception e) {
                    // avatar loading failures are ignored
                }
            } else {
                pushIconImageView.setVisibility(View.GONE);
            }
        }
    }
}
