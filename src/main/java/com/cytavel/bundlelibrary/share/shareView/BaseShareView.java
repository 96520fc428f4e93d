/*
 * Builds a row of share icons from a type-to-icon table and passes each icon click to the first
 * matching handler and then to the share listener. The constructor inflates the layout, creates
 * the empty collections and wires the cancel button. It then asks the subclass to fill the icon
 * table, and setShareType later builds the icons from that table. Handlers, the source type and
 * both listeners are read only when a click happens, so they may be set before or after the icons
 * exist.
 */
package com.cytavel.bundlelibrary.share.shareView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hello.rover.R;

import java.util.ArrayList;
import java.util.List;

public abstract  class  BaseShareView extends LinearLayout {

    private List<ShareItemHandler> shareHandlers;//当分享被点击时，回调的分享处理器。

    protected SparseIntArray shareTypeIconConfig;//存储分享类型对应icon的map

    private List<Integer> shareTypes;//用户需要分享的类型

    protected ViewGroup shareItemContainer;//分享内容的容器

    protected int sourceType;//分享来源

    protected OnShareClickListener onShareClickListener;

    protected OnCloseClickListener onCloseClickListener;

    public interface OnShareClickListener{

        void onChangeListener(int shareType,int sourceType);

    }

    public interface OnCloseClickListener{
        void onCancel();
    }

    public BaseShareView(Context context) {
        this(context,null);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All three constructors end here, so initView runs once per instance, before any subclass
     * constructor body; configShareViewType therefore runs while subclass fields are still unset.
     */
    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView() {

        // shareLayout() is called from the constructor, and an override must supply views with ids
        // share_item_container and view_dialog_cancel, since both are looked up right after.
        LayoutInflater.from(getContext()).inflate(shareLayout(), this);

        shareTypeIconConfig = new SparseIntArray();

        shareTypes = new ArrayList<>();

        shareHandlers = new ArrayList<>();

        shareItemContainer = findViewById(R.id.share_item_container);

        findViewById(R.id.view_dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCloseClickListener!=null){
                    onCloseClickListener.onCancel();
                }
            }
        });

        // Called last so the icon table exists when the subclass calls addShareItemConfig.
        configShareViewType();

    }

    private void addShareItems(){
        for (int i = 0; i < shareTypes.size(); i++) {
            Integer type = shareTypes.get(i);
            // A type with no configured icon gets 0, the SparseIntArray default, and its item is
            // still added.
            int res = shareTypeIconConfig.get(type);
            addShareItemView(type,res);
        }
    }

    /**
     * 配置分享类型和其相对应的图标
     * @param type 分享类型
     * @param resId 图标资源
     */
    protected void addShareItemConfig(int type,int resId){
        shareTypeIconConfig.put(type,resId);
    }

    public void setShareType(List<Integer> shareTypes){
        // A null or empty list is ignored and the current icons stay, e.g. setShareType(emptyList)
        // after showing types 1 to 5 leaves all five in place.
        if(shareTypes == null || shareTypes.size() == 0){
            return;
        }
        // The list is copied into the field and the container is emptied first, so repeated calls
        // replace the icons instead of appending to them.
        this.shareTypes.clear();
        this.shareTypes.addAll(shareTypes);
        shareItemContainer.removeAllViews();
        addShareItems();
    }

    /**
     * 配置分享来源类型
     * @param sourceType 分享来源类型
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * 向容器内增加view，当子view被点击时，回调方法被触发
     * @param type  该view代表的分享类型
     * @param res   该类型相对应的icon
     */
    protected void addShareItemView(final int type,int res) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(res);
        // Width MATCH_PARENT with weight 1 gives each item an equal share of the row when the
        // container is a horizontal LinearLayout.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The subclass hook runs first, then at most one handler, then the listener with
                // the source type current at click time; a type that no handler accepts still
                // reaches the listener.
                onShareItemClick(type);

                for (int i = 0; i < shareHandlers.size(); i++) {
                    ShareItemHandler baseShareHandler = shareHandlers.get(i);
                    // Handlers are tried in the order they were added and break stops at the first
                    // match, so a later handler for the same type never runs; handleShare's return
                    // value is not read.
                    if(baseShareHandler.canHandle(type)){
                        baseShareHandler.handleShare(type);
                        break;
                    }
                }

                if(onShareClickListener != null){
                    onShareClickListener.onChangeListener(type,sourceType);
                }

            }
        });
        shareItemContainer.addView(imageView);
    }

    /**
     * 增加自定义的分享处理器，注意：如果分享平台的数据配置和当前handler的可处理范围不一致，则会出现分享无效的情况
     * @param shareHandler  分享处理器
     */
    public void addShareItemHandler(ShareItemHandler shareHandler) {
        // There is no duplicate check, and the order of adding decides which handler wins for
        // overlapping types.
        shareHandlers.add(shareHandler);
    }

    /**
     * 配置分享类型
     */
    protected abstract void configShareViewType();

    /**
     * 当分享被点击时
     * @param type 分享类型
     */
    protected void onShareItemClick(int type) {

    }
    protected int shareLayout() {
        return R.layout.view_base_share;
    }


}
