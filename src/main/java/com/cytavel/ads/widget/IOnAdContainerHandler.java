package com.cytavel.ads.widget;

import com.cytavel.ads.dataservice.model.HBAdCreativeBean;

/**
 * Lets a template ask its container to remove the card of one creative.
 */
public interface IOnAdContainerHandler {
    void removeAdCardItem(HBAdCreativeBean creativeBean);
}
