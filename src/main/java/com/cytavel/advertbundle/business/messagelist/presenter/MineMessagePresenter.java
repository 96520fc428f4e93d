/*
 * Contract between the message list screen and its presenter. The presenter loads pages and opens
 * messages. It reports back through the view's list, empty, no-more-data and finish callbacks,
 * plus the alert, context and activity methods the view inherits.
 */
package com.cytavel.advertbundle.business.messagelist.presenter;

import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

import java.util.ArrayList;

/**
 * 消息列表Presenter
 */
public interface MineMessagePresenter extends PresenterLifecycle {
    interface MineMessageView extends ContextView, AlertView2, ActivityView {
        /**
         * Receives only the newly loaded page, not the whole list.
         */
        void showList(ArrayList<MineMessage> messages);
        void setEmptyVisible(boolean visible);
        void onNoMoreData();
        void finish();
    }

    void loadMessages();
    void openMessage(MineMessage mineMessage);
}
