package com.cytavel.magiccube.parser.widget;

import android.view.View;

import com.cytavel.magiccube.model.contractmodel.BaseViewModel;
import com.cytavel.magiccube.parser.engine.NodeAdapter;
import com.cytavel.magiccube.v2.CardContext;
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeProto;
import com.cytavel.magiccube.v2.template.BaseTemplate2;

/**
 * One rendered node of a card: its view, its layout node in the parent container, and the
 * template its values are read from.
 */
public interface IWidget {
    View getView();

    NodeAdapter getNodeAdapter();

    void bindCardContext(CardContext cardContext);

    void bindTemplate(BaseTemplate2 template);

    void doRender(BaseViewModel baseViewModel, BaseTemplate2 template);

    void attachToParent(ContainerWidget parent);

    ContainerWidget getParentWidget();

    /** Takes the view out of whatever Android parent holds it, keeping the parent widget link. */
    void removeViewFromParent();

    /** Leaves the parent widget: the view is removed from it. */
    void detachFromParent();

    /** The view's content changed size: its container measures it again. */
    void markDirty();

    /** The card's script called this node (the callComponent bridge). */
    void onJSCallComponent(BridgeProto proto);
}
