/*
 * Renders a single VIP card on a Lego page by loading a DSL layout from a URL into a
 * MagicBoxLayout. onDataRefresh requires a Map with a String "dslUrl" and a Boolean "userNewVip".
 * It keeps the URL and stores either the whole map or its "oldVipInfo" entry, then calls show().
 * The item count is 1 whenever something was stored. Binding loads the layout only when the stored
 * value is itself a Map.
 */
package com.cytavel.userbundle.business.mev2.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.core.LayoutType;
import com.cytavel.library.lego.core.LayoutEntity;
import com.cytavel.library.lego.LegoPage;
import com.cytavel.library.lego.helper.SimpleViewHolder;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.magiccube.v2.configs.ClickConfig;
import com.cytavel.magiccube.v2.LoadCallback;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import java.util.Map;

public class MyVipCard extends LegoPage {
    /**
     * Holds the whole input map, the "oldVipInfo" value, or null. Whether it is null decides
     * whether the card has an item at all.
     */
    private Object mData;
    /**
     * Updated only by a refresh that passes validation, so a failed refresh keeps the previous
     * URL.
     */
    private String dslUrl = "";
    
    @Override
    public int getItemCount() {
        return mData == null ? 0 : 1;
    }
    
    @Override
    public void onDataRefresh(Object data, LegoDataSource dataSource) {
        // Each path ends with show(), so invalid data clears the card right away instead of
        // leaving stale content.
        if (!(data instanceof Map)) {
            mData = null;
            show();
            return;
        }

        Map<String, Object> stringObjectMap = (Map<String, Object>) data;
        // Both keys are required. A map missing either one empties the card even if "oldVipInfo"
        // is present.
        if (!stringObjectMap.containsKey("dslUrl") || !stringObjectMap.containsKey("userNewVip")) {
            mData = null;
            show();
            return;
        }
        Object dslUrlObject = stringObjectMap.get("dslUrl");
        Object userNewVipObject = stringObjectMap.get("userNewVip");

        if (!(dslUrlObject instanceof String) ||
            !(userNewVipObject instanceof Boolean)) {
            mData = null;
            show();
            return;
        }

        String dslUrl = (String) dslUrlObject;
        this.dslUrl = dslUrl;

        // This is a safe unboxing because the instanceof check above ruled out null and
        // non-Boolean values.
        boolean userNewVip = (boolean) userNewVipObject;
        if (userNewVip) {
            mData = data;
        } else {
            // If "oldVipInfo" is absent this stores null and the count drops to 0. If it is
            // present but not a Map, the count is 1 but binding loads nothing, which leaves an
            // empty row.
            mData = stringObjectMap.get("oldVipInfo");
        }
        show();
    }
    
    @Override
    public LayoutEntity layout() {
        return LayoutEntity.LayoutEntityFactory.create(LayoutType.SIMPLE);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(int viewType) {
        MagicBoxLayout magicBoxLayout = new MagicBoxLayout(getContext());
        // Each new holder registers its own factory, so the "c-MeVipMarquee" component in the DSL
        // resolves to MyVipMarqueView.
        magicBoxLayout.registerCustomComponentFactory("c-MeVipMarquee", () -> new MyVipMarqueView());
        return new SimpleViewHolder(magicBoxLayout);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int basicPosition) {
        MagicBoxLayout magicBoxLayout = null;
        final View view = holder.itemView;
        if (view instanceof MagicBoxLayout) {
            magicBoxLayout = (MagicBoxLayout) view;
        }
        if (magicBoxLayout != null) {
            // Anything other than a Map is passed as null, and populate then does nothing.
            populate(mData instanceof Map ? (Map<String, Object>) mData : null, magicBoxLayout);
        }
    }
    
    private void populate(Map<String, Object> data, MagicBoxLayout unifyView) {
        // The DSL at dslUrl is bound to this same map, so for new VIP users the layout sees the
        // top-level keys, including "dslUrl" and "userNewVip".
        if (data != null) {
            unifyView.loadByUrl(
                    dslUrl,
                    data,
                    new ClickConfig.Builder()
                            .bindReload2(true)
                            .build(),
                    new LoadCallback() {
                        @Override
                        public void onLoadSuccess() {
                        
                        }
                        
                        @Override
                        public void onLoadFailed(int errorCode, String errorMsg) {
                        
                        }
                    }, null);
        }
    }
}
