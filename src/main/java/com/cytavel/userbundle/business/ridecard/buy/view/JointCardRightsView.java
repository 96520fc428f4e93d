/*
 * Shows one joint-card right as a row with a name, an avatar image and a question icon, and opens
 * the right's jump URL when the row is tapped. setRightsInfo fills the widgets and stores the item
 * that the click listener installed in init reads later, so taps do nothing until an item with a
 * URL is set. Items of the bike-card type get a "from" parameter appended to the URL. Other types
 * record a click analytics event and open the URL as stored.
 */
package com.cytavel.userbundle.business.ridecard.buy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.userbundle.url.JourneyUrlUtils;

import java.util.HashMap;

public class JointCardRightsView extends LinearLayout {

  private RightsInfo rightsInfo;
  private ImageView ivQuestion;
  private ImageView ivJointCardRightsAvatar;
  private TextView tvJointCardRightsName;

  public JointCardRightsView(Context context) {
    this(context, null);
  }

  public JointCardRightsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public JointCardRightsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  void init(Context context) {
    // Inflates the row layout and attaches it to this LinearLayout, so the findViewById calls
    // below search inside it.
    LayoutInflater.from(context).inflate(R.layout.user_view_joint_card_rights, this, true);
    ivQuestion = (ImageView) findViewById(R.id.iv_question);
    ivJointCardRightsAvatar = (ImageView) findViewById(R.id.iv_joint_card_rights_avatar);
    tvJointCardRightsName = (TextView) findViewById(R.id.tv_joint_card_rights_name);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps are ignored when no item is set or it has no jump URL, matching the hidden question
        // icon.
        if (rightsInfo != null && !TextUtils.isEmpty(rightsInfo.jumpUrl)) {
          String jumpUrl = rightsInfo.jumpUrl;
          if (rightsInfo.getType() != RightsInfo.TYPE_BIKE_CARD) {
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "联名权益");
            map.put("additionValue", rightsInfo.name);
            UbtUtil.addClickBtn("APP_单车骑行卡购买页", "APP_点击查看联名权益", "骑行卡", map);
          } else {
            // Only the local copy changes; the URL stored in the item is not reassigned, so
            // repeated taps append to the original each time.
            jumpUrl = JourneyUrlUtils.appendParams(rightsInfo.jumpUrl, "from", "buyCardSuccessPage");
          }
          UrlRouter.open(getContext(), jumpUrl);
        }
      }
    });
  }

  public void setRightsInfo(RightsInfo rightsInfo) {
    // A null item is ignored, leaving the previous item's contents and click target in place.
    if (rightsInfo == null) {
      return;
    }
    this.rightsInfo = rightsInfo;
    tvJointCardRightsName.setText(rightsInfo.name);
    // A positive local resource id takes precedence; with the default id of 0 the image is loaded
    // by Glide from the avatar string.
    if (rightsInfo.getAvatarId() > 0) {
      ivJointCardRightsAvatar.setImageResource(rightsInfo.getAvatarId());
    } else {
      Glide.with(getContext()).load(rightsInfo.avatar).into(ivJointCardRightsAvatar);
    }
    // The question icon appears only when there is a URL the click listener would open.
    ivQuestion.setVisibility(TextUtils.isEmpty(rightsInfo.jumpUrl) ? View.GONE : View.VISIBLE);
  }

  public void setTextSize(int textSize) {
    // Goes to TextView.setTextSize(float), so the number is read as sp.
    tvJointCardRightsName.setTextSize(textSize);
  }

  /**
   * Data for one right. Its fields are package-visible and read directly by the enclosing view;
   * type is compared with TYPE_BIKE_CARD to choose the click behaviour.
   */
  public static class RightsInfo {

    public static final int TYPE_BIKE_CARD = 1;
    String name;
    String avatar;
    int avatarId;
    String jumpUrl;
    int type;

    public String getName() {
      return name;
    }

    public String getAvatar() {
      return avatar;
    }

    public String getJumpUrl() {
      return jumpUrl;
    }

    public int getAvatarId() {
      return avatarId;
    }

    public int getType() {
      return type;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public void setJumpUrl(String jumpUrl) {
      this.jumpUrl = jumpUrl;
    }

    public void setAvatarId(int avatarId) {
      this.avatarId = avatarId;
    }

    public void setType(int type) {
      this.type = type;
    }


  }
}
