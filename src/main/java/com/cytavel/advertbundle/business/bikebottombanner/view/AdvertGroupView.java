/*
 * Renders one advert group as a rounded card holding a grid of ratio-sized image tiles.
 * setAdvertGroupData picks the grid shape from the group's position type. setImageRation then
 * builds one AdvertImageView per item: it places the tile by index, adds 6dp gaps between tiles,
 * loads the picture with Glide and writes ubt page and resource ids onto the item. Tile clicks
 * pass the item to the registered AdvertListener. setBusinessType must be called before the data
 * is set, because the ids are built during that call.
 */
package com.cytavel.advertbundle.business.bikebottombanner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertGroup;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertItem;
import com.cytavel.advertbundle.business.bikebottombanner.text.BottomAdvertText;
import com.cytavel.publicbundle.util.DensityUtils;

import java.util.List;

/**
 * <p>
 * 详细描述： 广告自定义组件
 */
public class AdvertGroupView extends CardView {

    /**
     * Defaults to 1; read only when ubt ids are built.
     */
    private int businessType = 1;
    private GridLayout gridLayout;
    /**
     * Placeholder and error drawable, chosen per position type before the tiles are built.
     */
    private int defaultDrawable;
    private AdvertListener advertListener;

    public AdvertGroupView(Context context) {
        this(context,null);
    }

    public AdvertGroupView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdvertGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.ad_view_group_bike_bottom_banner,this,true);
        init();
    }

    public void setBusinessType(int type) {
        this.businessType = type;
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setRadius(DensityUtils.dip2px(getContext(),6));
        setPreventCornerOverlap(true);
        gridLayout = (GridLayout) findViewById(R.id.advert_container);
    }

    public void setAdvertGroupData(AdvertGroup data) {
        // Existing tiles are removed first, so repeated calls replace the content; a null or empty
        // item list leaves the grid empty.
        gridLayout.removeAllViews();
        List<AdvertItem> advertItems = data.getAdvertItems();
        if(advertItems == null) {
            return;
        }

        int itemCount = advertItems.size();

        if(itemCount == 0) {
            return;
        }

        // Only types 4 and 5 build tiles; any other value leaves the grid empty.
        switch (data.getPosType()) {
            case 4:
                gridLayout.setColumnCount(1);
                gridLayout.setRowCount(itemCount);
                this.defaultDrawable = R.drawable.ad_bike_bottom_banner_main_default;
                // Type 4: one column with one row per item, each tile 192/720 of its width tall.
                setImageRation(data.getPosType(),advertItems, 1,itemCount,192.0/720.0);
                break;
            case 5:
                // Type 5 uses two columns, so an odd count is padded with the shared EMPTY item,
                // which is added to the group's own list. Example: three items become four, giving
                // two rows.
                if(itemCount % 2 > 0) {
                    //补齐两个
                    advertItems.add(AdvertItem.Companion.getEMPTY());
                    itemCount++;
                }
                gridLayout.setColumnCount(2);

                // After padding itemCount is even, so this equals itemCount / 2.
                int rowCount = itemCount / 2 + (itemCount % 2 > 0 ? 1:0);
                gridLayout.setRowCount(rowCount);

                this.defaultDrawable = R.drawable.ad_bike_bottom_banner_sub_default;
                setImageRation(data.getPosType(),advertItems, 2,rowCount,190.0/361.0);
                break;
        }
    }

    private void setImageRation(int posType, List<AdvertItem> advertItems, final int columnCount, final int rowCount, double ratio) {
        int count = advertItems.size();
        for (int i = 0; i < count; i++) {
            GridLayout.Spec col = GridLayout.spec(i % columnCount, 1.0f);
            // Tiles fill the grid in row-major order: with two columns, index 3 goes to row 1,
            // column 1.
            GridLayout.Spec row = GridLayout.spec(i / columnCount, 1.0f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(row, col);
            // giveupRows is the number of rows filled through this item, that is ceil((i + 1) /
            // columnCount); giveupCols is nonzero unless the item ends its row. Example with two
            // columns and two rows: item 0 gets bottom and right margins, item 1 bottom only, item
            // 2 right only, item 3 none. With one column, giveupCols is always 0.
            int giveupRows = (i + 1) / columnCount + ((i + 1) % columnCount > 0 ? 1 : 0);
            int giveupCols = (i + 1) % columnCount > 0 ? 1 : 0;
            //宽度填充父组件
            //高度根据对应配置指定
            params.width = 0;
            if(giveupRows < rowCount) {
                params.bottomMargin = DensityUtils.dip2px(getContext(),6);
            }
            if(giveupCols > 0) {
                params.rightMargin = DensityUtils.dip2px(getContext(),6);
            }
            AdvertItem advertItem = advertItems.get(i);
            AdvertImageView imageView = new AdvertImageView(getContext());
            imageView.setRatio(ratio);
            // The listener field is read at click time, so setAdvertListener may be called after
            // the tiles are built.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(advertListener != null) {
                        advertListener.onAdvertClick(advertItem);
                    }
                }
            });
            // Items without a guid get no ubt ids and no image, yet still occupy a cell and stay
            // clickable.
            if(advertItem.getGuid() != null) {
                setUbtId(posType,i + 1,advertItem);
                Glide.with(getContext()).load(advertItem.getPosPicUrl())
                        .centerCrop()
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .dontAnimate()
                        .into(imageView);
            }
            imageView.setLayoutParams(params);
            gridLayout.addView(imageView);
        }
    }
    //设置埋点页面与资源 ID
    private void setUbtId(int type,int order,AdvertItem advertItem) {
        // The ids are stored on the item so the presenter can read them later for reporting.
        // Example for order 1: type 4 gives resource id prefix + "_sl_01"; type 5 appends "_01" to
        // the formatted page id and uses prefix + "_sl_0_01".
        switch (type) {
            case 4:
                advertItem.setUbtPageId(getContext().getResources().getString(R.string.ad_str_bottom_main_ubt_page_id
                        , BottomAdvertText.getBottomTitle(getContext(),businessType)));
                advertItem.setUbtResourceId(BottomAdvertText.getBottomTitlePrefix(getContext(),businessType)+ "_sl_0" +order);
                break;
            case 5:
                advertItem.setUbtPageId(getContext().getResources().getString(R.string.ad_str_bottom_second_ubt_page_id
                        , BottomAdvertText.getBottomTitle(getContext(),businessType)) + "_0" +order);
                advertItem.setUbtResourceId(BottomAdvertText.getBottomTitlePrefix(getContext(),businessType) + "_sl_0_0" +order);
                break;
        }

    }

    public void setAdvertListener(AdvertListener advertListener) {
        this.advertListener = advertListener;
    }

    public interface AdvertListener {
        void onAdvertClick(AdvertItem advertItem);
    }
}
