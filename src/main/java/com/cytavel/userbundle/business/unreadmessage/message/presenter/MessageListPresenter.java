/*
 * Fetches the user's messages through MessageApi, splits them by create date into a new group and
 * a history group, and pushes the resulting rows to the view. A full load clears every section
 * list, renders from scratch and stores the response as JSON in preferences under a per-user key,
 * which the cache methods read and rewrite. Paging keeps firstMsgId and lastMsgId as cursors, set
 * by applySections and applyPage and sent back by loadNextPage, while noMoreData stops further
 * requests. Each network callback stops before touching the view once the presenter is destroyed
 * or the view is null.
 */
package com.cytavel.userbundle.business.unreadmessage.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.util.UrlNavigator;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.unreadmessage.MessageApi;
import com.cytavel.userbundle.business.unreadmessage.message.observer.ListenerRegistry;
import com.cytavel.userbundle.business.unreadmessage.model.api.DeleteMessageAction;
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageListPresenter extends TokenInvalidPresenter implements MessageListContract {

    /**
     * Id of the first non-header row, sent as the paging cursor; an empty value makes loadNextPage
     * do a full load instead.
     */
    private  String firstMsgId;
    private  String lastMsgId;
    /**
     * A page with fewer rows than this is treated as the last one.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Lists below PAGE_SIZE show the divider only when they have at most this many rows.
     */
    public static final int SHORT_LIST_SIZE = 4;
    /**
     * True when the history group was built without a header row, which changes how hasHistory
     * counts it.
     */
    private boolean  noNewMessages = false;
    private boolean noMoreData = false;
    /**
     * Create-date boundary taken from the first response: later messages count as new, others as
     * history.
     */
    private long lastNewMsgTime = 0;
    /**
     * Every row currently rendered; its emptiness decides whether showMessageList builds from
     * scratch or appends.
     */
    private final List<ReadSection> sections = new ArrayList<>();
    private final List<ReadSection> newSections = new ArrayList<>();
    private final List<ReadSection> historySections = new ArrayList<>();
    /**
     * Scratch lists refilled for each appended page.
     */
    private final List<ReadSection> newPageSections=new ArrayList<>();
    private final List<ReadSection> historyPageSections=new ArrayList<>();

    private final MessageListView view;
    public MessageListPresenter(Context context, MessageListView view)
    {
        super(context,view);
        this.view=view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ComplianceUbtHelper.trackEvent(new PageViewEvent("", "APP_消息中心_通知页"));
    }

    @Override
    public void loadMessages() {
        // A ReadMessageAction with no cursors requests the first page.
        ReadMessageAction action = new ReadMessageAction();
        ServiceFactory2.instance.create(MessageApi.class).readMessages(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object data) {
                        onMessageListLoaded((MessageList) data);
                    }

                    public void onMessageListLoaded(MessageList data) {
                        super.onApiSuccess(data);
                        // Resetting the section lists forces showMessageList into its from-scratch
                        // branch, so the response replaces the list rather than extending it.
                        sections.clear();
                        newSections.clear();
                        historySections.clear();
                        noMoreData = false;
                        if (isDestroy() || view == null) return;
                        showMessageList(data);
                        String uuid = AccountManager.getInstance().getUserInfo().getUuid();
                        //判断SharedPreferences中是否有消息缓存，有则清除，重新存
                        if (PreferenceHelper.getInstance(context).contains("sp_im_cache" + uuid)) {
                            PreferenceHelper.getInstance(context).remove("sp_im_cache" + uuid);
                        }
                        // The raw response, not the built rows, is cached, so loadCachedMessages
                        // can rebuild the same grouping offline.
                        PreferenceHelper.getInstance(context).putString("sp_im_cache" + uuid, JsonUtils2.toJson(data));
                        // false marks data from the network; loadCachedMessages passes true.
                        ListenerRegistry.INSTANCE.notifyListeners(false);
                        view.setLoadMoreEnabled(true);
                        view.showError("");
                        view.setLoadMoreVisible(false);
                        view.setErrorVisible(false);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMessage) {
                        super.onApiFailed(errorCode, errorMessage);
                        if (isDestroy() || view == null) return;
                        ListenerRegistry.INSTANCE.notifyListeners(false);
                        view.setLoadMoreEnabled(true);
                        view.showError(errorMessage);
                        // The load-more row stays visible on failure, unlike on success.
                        view.setLoadMoreVisible(true);
                        view.setErrorVisible(false);
                    }
                });

    }

    @Override
    public void loadCachedMessages() {
        // The cache key is per user, so one user's list is never shown to another account.
        String uuid = AccountManager.getInstance().getUserInfo().getUuid();
        if (!PreferenceHelper.getInstance(context)
                .contains("sp_im_cache" + uuid)) {
            view.setErrorVisible(true);
            return;
        }
        MessageList cacheMsg = PreferenceHelper.getInstance(context)
                .getObject("sp_im_cache" + uuid
                        , MessageList.class);
        if (cacheMsg != null) {
            // Because sections is not cleared here, cached data appends as a page if a list is
            // already shown.
            showMessageList(cacheMsg);
            ListenerRegistry.INSTANCE.notifyListeners(true);
        } else {
            view.setErrorVisible(true);
        }

    }

    @Override
    public void loadMessagesPaged(String firstId, String lastId, String hasNew) {
        // The loading indicator is hidden in both callbacks.
        view.showLoading();
        ReadMessageAction action = new ReadMessageAction(firstId, lastId, hasNew);
        ServiceFactory2.instance.create(MessageApi.class).readMessages(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object data) {
                        onMessageListLoaded((MessageList) data);
                    }

                    public void onMessageListLoaded(MessageList data) {
                        super.onApiSuccess(data);
                        if (isDestroy() || view == null) return;
                        // sections is not cleared, so showMessageList appends the page unless
                        // nothing was shown before.
                        showMessageList(data);
                        view.hideLoading();
                        // Load-more is disabled after each page; applyPage decides through
                        // noMoreData whether the next request runs.
                        view.setLoadMoreEnabled(false);
                        view.setLoadMoreVisible(false);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMessage) {
                        super.onApiFailed(errorCode, errorMessage);
                        if (isDestroy() || view == null) return;
                        view.setLoadMoreEnabled(false);
                        view.hideLoading();
                        view.showError(errorMessage);
                        view.setLoadMoreVisible(true);

                    }
                });
    }

    @Override
    public void onMessageClicked(String url, String msgId) {
        ClickButtonEvent event = new ClickButtonEvent("platform", "", "platform_app_msgcenter_im");
        event.putBusinessInfo("msgid", msgId);
        event.putBusinessInfo("", "");
        ComplianceUbtHelper.trackEvent(event);
        // The click is tracked even when there is no url to open.
        if (!TextUtils.isEmpty(url)) UrlNavigator.open(context, url);
    }

    @Override
    public void loadNextPage() {
        if (noMoreData) {
            view.setLoadMoreEnabled(false);
        } else {
            // An empty cursor means no rows were ever applied, so the first page is fetched again
            // with a full load.
            if (TextUtils.isEmpty(firstMsgId)) {
                loadMessages();
            } else {
                loadMessagesPaged(firstMsgId, lastMsgId, "");
            }

        }

    }

    @Override
    public void removeCachedMessage(String msgId) {
        String uuid = AccountManager.getInstance().getUserInfo().getUuid();
        // Without a uuid there is no cache key to update.
        if (TextUtils.isEmpty(uuid)) return;
        if (!PreferenceHelper.getInstance(context)
                .contains("sp_im_cache" + uuid)) {
            view.setErrorVisible(true);
            return;
        }
        MessageList cacheMsg = PreferenceHelper.getInstance(context)
                .getObject("sp_im_cache" + uuid
                        , MessageList.class);
        if (cacheMsg != null) {

            ArrayList<MessagesInfo> newMessageTabList = cacheMsg.getHbaseMessageTabList();
            // Nothing is rewritten when the cached list is missing or empty.
            if (newMessageTabList == null || newMessageTabList.size() <= 0) {
                return;
            }
            // Only the first entry whose id equals msgId or "-200" is removed; the break stops
            // after one removal.
            for (int j = 0; j < cacheMsg.getHbaseMessageTabList().size(); j++) {
                if (cacheMsg.getHbaseMessageTabList().get(j).getMsgId().equals(msgId) || cacheMsg.getHbaseMessageTabList()
                        .get(j).getMsgId().equals("-200")) {
                    newMessageTabList.remove(j);
                    break;
                }

            }
            cacheMsg.setHbaseMessageTabList(newMessageTabList);
            // Writing the list back keeps the cache in step with the server after a delete.
            PreferenceHelper.getInstance(context).putString("sp_im_cache" + uuid, JsonUtils2.toJson(cacheMsg));
        }

    }

    @Override
    public void deleteMessage(final String msgId, final int position) {
        view.showLoading();
        DeleteMessageAction action = new DeleteMessageAction(msgId);
        ServiceFactory2.instance.create(MessageApi.class).deleteMessage(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        if (isDestroy() || view == null) return;
                        view.hideLoading();
                        // The cache is updated before the row is removed from the view, so a later
                        // cached load no longer shows the message.
                        removeCachedMessage(msgId);
                        view.removeItemAt(position);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMessage) {
                        super.onApiFailed(errorCode, errorMessage);
                        if (isDestroy() || view == null) return;
                        view.hideLoading();
                        // Failure and an invalid login take the same path: the loading indicator
                        // is hidden and empty text is shown.
                        view.showEmptyText("");
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy() || view == null) return;
                        view.hideLoading();
                        view.showEmptyText("");
                    }
                });
    }

    /**
     * Builds rows from scratch when nothing is shown yet; otherwise it splits the page and appends
     * it according to which groups already exist.
     */
    private void showMessageList(MessageList data) {
        if (sections.size() == 0) {
            // An empty first response clears the view and leaves both cursors as they were.
            if (data == null ||CollectionUtils2.isEmpty(data.getHbaseMessageTabList())) {
                view.showSections(null);
                return;
            }
            final List<ReadSection> tempNewSections = new ArrayList<>();
            final List<ReadSection> tempHistorySections = new ArrayList<>();

            lastNewMsgTime = data.getLastNewMsgTime();
            ArrayList<MessagesInfo> hbaseMessageTabList = data.getHbaseMessageTabList();
            for (int i = 0; i < hbaseMessageTabList.size(); i++) {
                // Example: with lastNewMsgTime 1000, a message created at 1500 goes to the new
                // group and one created at 800 goes to history.
                if (hbaseMessageTabList.get(i).getCreateDate() > lastNewMsgTime) {
                    ReadSection section = new ReadSection(hbaseMessageTabList.get(i));
                    section.setLastTimeStamp(lastNewMsgTime);
                    tempNewSections.add(section);
                } else {
                    ReadSection section = new ReadSection(hbaseMessageTabList.get(i));
                    section.setLastTimeStamp(lastNewMsgTime);
                    tempHistorySections.add(section);
                }
            }
            // The new group is shown only if some messages fall after the boundary and the server
            // also reports a positive new-message count.
            if (tempNewSections.size() > 0 && data.getNewMsgCount() > 0) {
                List<ReadSection> readSections = hideFirstLineSections(tempNewSections);
                newSections.addAll(readSections);
                sections.addAll(newSections);
            }
            if (tempHistorySections.size() > 0) {
                List<ReadSection> temSections = hideFirstLineSections(tempHistorySections);
                // A header row titled by message_history separates history from the new group; it
                // is omitted when there is nothing new.
                if (tempNewSections.size() == 0 && data.getNewMsgCount() == 0) {
                    noNewMessages = true;
                    historySections.addAll(temSections);
                } else {
                    noNewMessages = false;
                    historySections.add(new ReadSection(true, getString(R.string.message_history)));
                    historySections.addAll(temSections);
                }
                sections.addAll(historySections);
            }
            // The initial render goes through applySections, which sets the cursors and divider
            // but never sets noMoreData.
            applySections(sections);
            return;
        }

        // 之前有数据 逻辑分三种
        boolean hasNew = newSections.size() > 0;
        // When a header is present it occupies one slot, so history counts as present only with
        // more than one row. Example: a header plus one message gives size 2, so hasHistory is
        // true.
        boolean hasHistory = noNewMessages == true ? historySections.size() > 0 : historySections.size() > 1;
        ArrayList<MessagesInfo> hbaseMessageTabList = data.getHbaseMessageTabList();
        // An empty page marks the end of the data through applyPage.
        if (hbaseMessageTabList == null || hbaseMessageTabList.size() == 0) {
            applyPage(null);
            return;
        }
        newPageSections.clear();
        historyPageSections.clear();
        for (int i = 0; i < hbaseMessageTabList.size(); i++) {//分类新消息和历史消息
            if (hbaseMessageTabList.get(i).getCreateDate() > lastNewMsgTime) {
                ReadSection section = new ReadSection(hbaseMessageTabList.get(i));
                section.setLastTimeStamp(lastNewMsgTime);
                newPageSections.add(section);
            } else {
                ReadSection section = new ReadSection(hbaseMessageTabList.get(i));
                section.setLastTimeStamp(lastNewMsgTime);
                historyPageSections.add(section);
            }
        }
        // New rows exist but history has not started, so this page may be the first to contain
        // history, and it gets its header here.
        if (hasNew == true && hasHistory == false) {
            if (historyPageSections.size() > 0) {
                List<ReadSection> temSections = hideFirstLineSections(historyPageSections);
                newSections.addAll(newPageSections);
                historySections.add(new ReadSection(true, getString(R.string.message_history)));
                historySections.addAll(temSections);
                List<ReadSection> temAll = new ArrayList<>();
                temAll.addAll(newPageSections);
                temAll.addAll(historySections);
                applyPage(temAll);
            } else {
                newSections.addAll(newPageSections);
                applyPage(newPageSections);
            }
        } else if (hasNew == false) {
            historySections.addAll(historyPageSections);
            applyPage(historyPageSections);
        } else if ((hasNew ? 1 : 0) + (hasHistory ? 1 : 0) == 2) {
            applyPage(historyPageSections);
        }
    }


    /**
     * Sets hideLine on the first message of a group and returns a new list holding the same
     * section objects; null or empty input gives an empty list.
     */
    private List<ReadSection> hideFirstLineSections(List<ReadSection> temSections) {
        if (CollectionUtils2.isEmpty(temSections)) return new ArrayList<>();
        List<ReadSection> sections = new ArrayList<>();
        ReadSection first = temSections.get(0);
        // This mutates the shared MessagesInfo, so the flag also shows on any other list holding
        // that object.
        first.getMessagesInfo().setHideLine(true);
        sections.add(first);
        for (int i = 1; i < temSections.size(); i++) {
            ReadSection readSection = temSections.get(i);
            sections.add(readSection);
        }
        return sections;
    }

    private void applySections(List<ReadSection> sections) {
        if (sections == null || sections.isEmpty()) {
            firstMsgId = "";
            lastMsgId = "";
        } else {
            // A leading header has no message, so the cursor takes the next row; a header is only
            // added together with at least one message.
            if (sections.get(0).isHeader) {
                firstMsgId = sections.get(1).getMessagesInfo().getMsgId();
            } else {
                firstMsgId = sections.get(0).getMessagesInfo().getMsgId();
            }
            lastMsgId = sections.get(sections.size() - 1).getMessagesInfo().getMsgId();
        }

        view.showSections(sections);
        // Lists of PAGE_SIZE or more keep their divider state. Example: 3 rows shows the divider,
        // 10 rows hides it, 25 rows leaves it unchanged.
        if (sections != null && sections.size() < PAGE_SIZE) {
            view.setDividerVisible(sections.size() > SHORT_LIST_SIZE ? false : true);
        }
    }

    private void applyPage(List<ReadSection> pagedSections) {
        // An empty page ends paging and leaves the cursors at the previous page's ids.
        if (CollectionUtils2.isEmpty(pagedSections)) {
            view.setDividerVisible(false);
            noMoreData = true;
            return;
        } else if (pagedSections.size() < PAGE_SIZE) {
            view.appendSections(pagedSections);
            view.setDividerVisible(false);
            noMoreData = true;
        } else {
            view.showLoadMoreDone();
            noMoreData = false;
            view.appendSections(pagedSections);
        }
        // The cursors move to this page's first and last message ids for the next request.
        if (pagedSections.get(0).isHeader) {
            firstMsgId = pagedSections.get(1).getMessagesInfo().getMsgId();
        } else {
            firstMsgId = pagedSections.get(0).getMessagesInfo().getMsgId();
        }
        lastMsgId = pagedSections.get(pagedSections.size() - 1).getMessagesInfo().getMsgId();
    }

}
