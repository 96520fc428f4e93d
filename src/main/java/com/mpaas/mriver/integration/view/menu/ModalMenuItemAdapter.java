/*
 * Binds a list of TinyMenuItemData to the menu-item views of a RecyclerView. It scales the first
 * item's left padding and every item's width by a menu scale read once at construction. Callers
 * pass items with setData and one click listener with setOnClickListener. Each created view gets
 * that listener, and binding tags the view with its item so the listener can tell which entry was
 * tapped. Each item's icon comes from a remote URL, a supplied Drawable, or a glyph of the bundled
 * icon font chosen and coloured by the item's mid. A number or dot badge is shown from badgeType
 * and messageCount.
 */
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.antui.badge.AUBadgeView;
import com.alipay.mobile.antui.badge.bubble.AUBubbleView;
import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.antui.basic.AUTextView;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.view.autolayout.AutoLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModalMenuItemAdapter extends RecyclerView.Adapter<ModalMenuItemAdapter.MenuItemViewHolder> {

    private static final String TAG = "TinyMenu:ModalMenuItemAdapter";

    private final List<TinyMenuItemData> mMenuList = new ArrayList<>();

    /**
     * Cache from mid to icon-font glyph string, filled on the first lookup in getIconFontUnicode
     * and reused afterwards.
     */
    private final Map<String, String> mIconFontMap = new HashMap<>();

    private final Resources mResources;

    private final Context mContext;

    private final String mAppId;

    /**
     * Loaded once from the bundled font asset and applied to the fontIcon of every holder this
     * adapter creates.
     */
    private Typeface mTypeface;

    private final float mScale;

    /**
     * Read only in onCreateViewHolder, so views created earlier keep whatever listener was set at
     * their creation; set it before the list starts creating views.
     */
    private View.OnClickListener mClickListener;

    /**
     * Scaled left padding given only to the item at position 0.
     */
    private int mFirstPadding;

    private int mItemWidth;

    public ModalMenuItemAdapter(Context context, String appId) {
        mContext = context;
        mResources = context.getResources();
        mAppId = appId;

        // Both sizes are pixel dimensions multiplied by the menu scale and truncated to int, e.g.
        // a 16 px padding at scale 1.5 gives 24 px and a 120 px width gives 180 px.
        mScale = TinyMenuUtils.getMenuScale(mContext);
        mFirstPadding = (int) (mResources.getDimensionPixelSize(MriverResourceIds.dimen.tiny_modal_menu_item_first_padding) * mScale);
        mItemWidth = (int) (mResources.getDimensionPixelSize(MriverResourceIds.dimen.tiny_modal_menu_item_width) * mScale);

        mTypeface = Typeface.createFromAsset(context.getAssets(), "mrv_iconfont.ttf");
    }

    /**
     * Copies the entries into the adapter's own list and rebinds every row, so later edits to the
     * caller's list do not reach the adapter.
     */
    public void setData(List<TinyMenuItemData> list) {
        mMenuList.clear();
        mMenuList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; changing it alters what is bound next without any notify
     * call.
     */
    public List<TinyMenuItemData> getData() {
        return mMenuList;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mClickListener = onClickListener;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View containerView = LayoutInflater.from(mContext).inflate(MriverResourceIds.layout.tiny_modal_menu_item, parent, false);
        containerView.setOnClickListener(mClickListener);
        MenuItemViewHolder holder = new MenuItemViewHolder(containerView);
        // Scaling runs on the inflated item's children after the holder has looked up its views.
        AutoLayoutUtils.applyChildrenForAutoLayout(containerView, mScale);
        return holder;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        TinyMenuItemData menuItemData = mMenuList.get(position);
        // The item is stored as the view's tag so the shared click listener can read it back with
        // getTag.
        holder.itemView.setTag(menuItemData);

        setImage(holder, menuItemData);
        holder.title.setText(menuItemData.menuName);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        // The first item is widened by exactly its left padding, so its content area matches the
        // others: with 24 px padding and a 180 px item width it gets 204 px, of which 180 px is
        // content.
        if (position == 0) {
            holder.itemView.setPadding(mFirstPadding, 0, 0, 0);
            params.width = mFirstPadding + mItemWidth;
        } else {
            // Padding is reset explicitly because a recycled holder may last have been bound at
            // position 0.
            holder.itemView.setPadding(0, 0, 0, 0);
            params.width = mItemWidth;
        }

        // All badge views are hidden first so a recycled row never keeps an earlier item's badge;
        // bubbleView is never made visible in this method.
        holder.badgeView.setVisibility(View.GONE);
        holder.bubbleView.setVisibility(View.GONE);
        holder.badgeNumView.setVisibility(View.GONE);

        // A badge appears only when both badgeType and messageCount are positive. Type 1 shows the
        // count, type 2 shows a dot without the count, and any other positive type leaves every
        // badge hidden.
        if (menuItemData.badgeType > 0 && menuItemData.messageCount > 0) {
            if (menuItemData.badgeType == 1) {
                holder.badgeNumView.setVisibility(View.VISIBLE);
                holder.badgeNumView.setStyleAndContent(AUBadgeView.Style.NUM, "");
                holder.badgeNumView.setMsgCount(menuItemData.messageCount, true);
            } else if (menuItemData.badgeType == 2) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setStyleAndContent(AUBadgeView.Style.POINT, "");
            }
        }
    }

    /**
     * Picks the icon source in priority order: a non-empty iconUrl, then the supplied h5MenuIcon,
     * then an icon-font glyph looked up by mid.
     */
    private void setImage(MenuItemViewHolder holder, TinyMenuItemData menuItemData) {
        String iconUrl = menuItemData.iconUrl;
        Drawable h5MenuIcon = menuItemData.h5MenuIcon;
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.fontIcon.setVisibility(View.GONE);
            holder.imageIcon.setVisibility(View.VISIBLE);

            // The tag records which URL this holder is waiting for, because the image arrives
            // asynchronously and the holder may be rebound first.
            holder.imageIcon.setTag(iconUrl);
            H5ImageUtil.loadImage(iconUrl, mAppId, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    // If the holder has since been bound to another URL or to a Drawable (null
                    // tag), the late bitmap is dropped instead of overwriting the newer icon.
                    if (iconUrl.equals(holder.imageIcon.getTag())) {
                        holder.imageIcon.setImageBitmap(bitmap);
                    }
                }
            });
        } else if (h5MenuIcon != null) {
            holder.fontIcon.setVisibility(View.GONE);
            holder.imageIcon.setVisibility(View.VISIBLE);
            // Clearing the tag makes any pending load from an earlier URL binding fail the check
            // in onImage, so it cannot replace this drawable.
            holder.imageIcon.setTag(null);
            holder.imageIcon.setImageDrawable(h5MenuIcon);
        } else {
            holder.fontIcon.setVisibility(View.VISIBLE);
            holder.imageIcon.setVisibility(View.GONE);

            // Glyph and colour are both derived from mid, so items with an unknown mid get the
            // default glyph and default colour.
            String iconFontStr = getIconFontUnicode(menuItemData.mid);
            holder.fontIcon.setText(iconFontStr);
            holder.fontIcon.setTextColor(getIconFontColor(menuItemData.mid));
        }
    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    /**
     * Inner (non-static) class so the constructor can reach the adapter's mTypeface.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        AUImageView imageIcon;
        AUTextView fontIcon;
        AUTextView title;
        AUBadgeView badgeView;
        AUBadgeView badgeNumView;
        AUBubbleView bubbleView;

        MenuItemViewHolder(View itemView) {
            super(itemView);

            imageIcon = itemView.findViewById(MriverResourceIds.id.tiny_menu_item_image);
            fontIcon = itemView.findViewById(MriverResourceIds.id.tiny_menu_item_iconfont);
            title = itemView.findViewById(MriverResourceIds.id.tiny_menu_item_title);
            bubbleView = itemView.findViewById(MriverResourceIds.id.tiny_menu_red_dot_tips);
            badgeView = itemView.findViewById(MriverResourceIds.id.tiny_menu_red_dot);
            badgeNumView = itemView.findViewById(MriverResourceIds.id.tiny_menu_red_dot_number);

            fontIcon.setTypeface(mTypeface);
        }
    }

    /**
     * Fills the cache on the first call only, since the map is never cleared; any mid not in the
     * map, including null, falls back to the default glyph string.
     */
    private String getIconFontUnicode(String mid) {
        if (mIconFontMap.isEmpty()) {
            mIconFontMap.put("1001", mResources.getString(MriverResourceIds.string.modal_menu_item_about)); // 关于
            mIconFontMap.put("1004", mResources.getString(MriverResourceIds.string.modal_menu_item_desktop_shortcut)); // 创建快捷方式
            mIconFontMap.put("1022", mResources.getString(MriverResourceIds.string.modal_menu_item_add_to_home)); // 添加到我的小程序
            mIconFontMap.put("1023", mResources.getString(MriverResourceIds.string.modal_menu_item_remove_from_home));
            mIconFontMap.put("BACK_TO_HOME", mResources.getString(MriverResourceIds.string.modal_menu_item_go_to_homepage)); // 返回首页
            mIconFontMap.put("1011", mResources.getString(MriverResourceIds.string.menu_item_unfavorite_icon_font_unicode)); // 取消收藏
            mIconFontMap.put("1005", mResources.getString(MriverResourceIds.string.menu_item_favorite_icon_font_unicode)); // 收藏
            mIconFontMap.put("1002", mResources.getString(MriverResourceIds.string.modal_menu_item_share)); // 分享
            mIconFontMap.put("1012", mResources.getString(MriverResourceIds.string.modal_menu_item_message));
            mIconFontMap.put("1013", mResources.getString(MriverResourceIds.string.modal_menu_item_feedback));
            mIconFontMap.put("1014", mResources.getString(MriverResourceIds.string.menu_item_back_to_home)); // 回到首页
            mIconFontMap.put("OPEN_PERFORMANCE_ID", mResources.getString(MriverResourceIds.string.menu_item_performance)); // 性能面板
            mIconFontMap.put("CLOSE_PERFORMANCE_ID", mResources.getString(MriverResourceIds.string.menu_item_performance)); // 性能面板
            mIconFontMap.put("OPEN_VCONSOLE_ID", mResources.getString(MriverResourceIds.string.menu_item_debug)); // 调试面板
            mIconFontMap.put("CLOSE_VCONSOLE_ID", mResources.getString(MriverResourceIds.string.menu_item_debug)); // 调试面板
            mIconFontMap.put("1015", mResources.getString(MriverResourceIds.string.modal_menu_item_custom_service)); // 在线客服
            mIconFontMap.put("1016", mResources.getString(MriverResourceIds.string.menu_my_favorite_tiny_app));
            mIconFontMap.put("INTERGRATE_SETTING_ID", mResources.getString(MriverResourceIds.string.menu_setting_icon)); // 小程序设置
            mIconFontMap.put("1021", mResources.getString(MriverResourceIds.string.modal_menu_item_setting));
            mIconFontMap.put("1025", mResources.getString(MriverResourceIds.string.modal_menu_item_refresh)); // 刷新小程序
            mIconFontMap.put("default", mResources.getString(MriverResourceIds.string.menu_item_default));
        }

        // HashMap returns null for a missing key or a null mid, and TextUtils.isEmpty also catches
        // an empty resource string, so both lead to the default glyph.
        String unicode = mIconFontMap.get(mid);
        if (TextUtils.isEmpty(unicode)) {
            return mResources.getString(MriverResourceIds.string.menu_item_default);
        }

        return unicode;
    }

    private int getIconFontColor(String mid) {
        int color;

        // A switch on a null String throws NullPointerException, so null is turned into "" first,
        // which lands in the default case.
        if (TextUtils.isEmpty(mid)) {
            mid = "";
        }

        // Several mids share a colour: 1011 and 1005 use one, 1022 and 1023 use another, and every
        // mid not listed uses the default colour.
        switch (mid) {
            case "1002":
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_share);
                break;
            case "1012":
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_message);
                break;
            case "1011":
            case "1005":
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_favorite);
                break;
            case "1004":
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_shortcut);
                break;
            case "1014":
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_backHome);
                break;
            case "1022":
            case "1023":
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_add_to_home);
                break;
            case "1025":
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_relaunch);
                break;
            default:
                color = mResources.getColor(MriverResourceIds.color.tiny_menu_item_default);
                break;
        }

        return color;
    }
}
