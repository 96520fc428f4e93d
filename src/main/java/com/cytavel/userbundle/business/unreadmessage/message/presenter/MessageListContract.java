/*
 * Defines the presenter and view pair for the message list. The presenter loads the list fresh,
 * from cache, or page by page, and it handles clicks and deletion. The nested view receives rows
 * to show or append, plus flags for refresh, load-more, error and divider state.
 */
package com.cytavel.userbundle.business.unreadmessage.message.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;

import java.util.List;

public interface MessageListContract extends PresenterLifecycle {
    void loadMessages();

    void loadCachedMessages();

    /**
     * firstMsgId and lastMsgId are the ids of the first and last message rows shown so far, used
     * as paging cursors; hasNew is passed through with them.
     */
    void loadMessagesPaged(String firstMsgId, String lastMsgId, String hasNew);

    void onMessageClicked(String url, String msgId);

    void loadNextPage();

    void removeCachedMessage(String msgId);

    /**
     * position is the row index the view drops once the delete succeeds.
     */
    void deleteMessage(final String msgId, final int position);


    /**
     * Combines context, alert and activity capabilities with list-specific callbacks, so a single
     * screen object can serve the presenter.
     */
    public interface MessageListView extends ContextView, AlertView2, ActivityView {

        void showSections(List<ReadSection> sections);

        void showMessageId(String messageId);

        void setRefreshEnabled(boolean enabled);

        void removeItemAt(int position);

        void hideRefreshing();

        void appendSections(List<ReadSection> sections);

        void showEmptyText(String text);

        void setLoadMoreEnabled(boolean enabled);

        void showLoadMoreDone();

        void setLoadMoreVisible(boolean visible);

        void setErrorVisible(boolean visible);

        void setDividerVisible(boolean visible);
    }
}
