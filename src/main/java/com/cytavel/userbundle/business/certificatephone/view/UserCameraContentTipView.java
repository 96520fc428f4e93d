/*
 * Vertical list that renders tip rows, each an inflated item layout with an optional icon and an
 * optional line of text. Every call to setItem rebuilds the rows from scratch.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.userbundle.business.certificatephone.model.UserCameraContentTipItem;

import java.util.List;

public class UserCameraContentTipView extends LinearLayout{

    private Context context;

    public UserCameraContentTipView(Context context){
        this(context,null);
    }

    public UserCameraContentTipView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public UserCameraContentTipView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null list leaves the current rows untouched, while an empty list clears them and adds
     * none.
     */
    public void setItem(List<UserCameraContentTipItem> itemList){
        if (itemList == null || context == null){
            return;
        }
        removeAllViews();
        for (UserCameraContentTipItem item : itemList){
            // A null entry ends the whole loop, so rows before it stay and entries after it are
            // not shown.
            if (item == null){
                return;
            }
            // The row is inflated with attachToRoot false and then added explicitly, so it takes
            // its layout params from this LinearLayout.
            View itemView = LayoutInflater.from(context).inflate(R.layout.user_item_camera_content_tip,this,false);
            addView(itemView);
            ImageView ivLabel = itemView.findViewById(R.id.iv_label);
            TextView tvDescribe = itemView.findViewById(R.id.tv_describe);
            // An icon id of 0 means no icon and hides the image. Any other id is applied as the
            // background, not as the image source.
            if (item.getIcon() == 0){
                ivLabel.setVisibility(GONE);
            }else {
                ivLabel.setVisibility(VISIBLE);
                ivLabel.setBackgroundResource(item.getIcon());
            }
            // Null or empty text becomes "" and hides the description, leaving only the icon in
            // the row.
            tvDescribe.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
            tvDescribe.setVisibility(TextUtils.isEmpty(item.getContent()) ? GONE : VISIBLE);
        }
    }
}
