/*
 * Queues incoming message batches in a page queue and an overall queue, and shows them one at a
 * time through MessageManager. Shows are spaced by an interval in seconds unless the first model
 * of the latest batch carries through parameters. Batches arrive through enqueuePagePush and
 * enqueueOverallPush, or from showLumosMessage, which feeds enqueuePagePush; showPlatformMessage
 * dispatches a server message directly. Each drain takes the head of a queue; a message that comes
 * too soon goes back to the head, and a Handler poll task retries, taking overall messages before
 * page messages. lastShowTime, lastMsgId, hasThrough, intervalSeconds and isScheduled are shared
 * by all these paths.
 */
package com.cytavel.messagekit.engine.dispatch;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.component.logger.Logger;
import com.cytavel.lumos.Lumos;
import com.cytavel.lumos.core.LumosResultCallback;
import com.cytavel.messagekit.engine.model.HLMessageData;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.engine.network.MessageApi;
import com.cytavel.messagekit.engine.network.PlatformApiFactory;
import com.cytavel.messagekit.engine.network.request.HLPushMessageRequest;
import com.cytavel.messagekit.engine.network.request.HLReadMessageRequest;
import com.cytavel.messagekit.listener.MessageManager;
import com.cytavel.messagekit.listener.MessageShower;
import com.cytavel.messagekit.view.HLMessageCallback;
import com.cytavel.messagekit.view.HLMessagePusher;
import com.cytavel.networking.http.core.callback.ApiObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageDispatcher {
    // 消息调度间隔
    private long intervalSeconds = 5;
    // 上次展示消息的时间戳
    private long lastShowTime = 0;
    /**
     * True once a poll task has been posted. schedulePolling sets it; stopPolling clears it, as
     * does an overall drain that finds nothing to take. The page path checks it so it does not
     * schedule a second time.
     */
    private boolean isScheduled = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the singleton, so
     * every poll run happens on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A single reused Runnable that schedulePolling builds when this is null.
     */
    private Runnable pollTask;
    /**
     * The shower from the latest enqueuePagePush call, used by the poll task when it was scheduled
     * with a null shower.
     */
    private MessageShower pageShower;
    private static volatile MessageDispatcher instance;
    private boolean hasThrough = false; // 有透传参数时不做间隔控制
    /**
     * Id of the last message that MessageManager actually showed. Either enqueue method drops a
     * whole batch whose first model has this id, comparing a null first id as the empty string.
     */
    private String lastMsgId;


    /**
     * FIFO page queue whose head is taken by pollPagePush. A message shown too early is put back
     * at index 0, so the order holds.
     */
    private final List<HLMessageModel> pagePushQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * Overall queue, which the poll task drains ahead of the page queue.
     */
    private final List<HLMessageModel> overallPushQueue = Collections.synchronizedList(new ArrayList<>());

    private MessageDispatcher() {

    }

    /**
     * Creates the singleton lazily with double-checked locking, using the HLMessagePusher class
     * object as the lock. Because instance is volatile, other threads see the fully built object.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (HLMessagePusher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the batch if it is empty, if its first id equals lastMsgId, or if no activity is bound
     * and no fragment covers its models. Adds only "pagePush" models that are not queued yet, then
     * drains at once only when no poll is pending and the overall queue is empty.
     */
    public void enqueuePagePush(HLMessageData data, MessageShower shower, int type) {
        List<HLMessageModel> models = data.getMsgs();
        if (models == null || models.size() == 0) {
            return;
        }
        HLMessageModel infoItem = models.get(0);
        String msgId = infoItem.getMsgId();
        if (lastMsgId != null && lastMsgId.equals(msgId != null ? msgId : "")) {
            return;
        }
        if (!MessageManager.getInstance().hasActivityBinding() && !MessageManager.getInstance().hasFragmentForModels(models)) {
            return;
        }

        Map<String, String> through = models.get(0).getThrough();
        // Only the first model of the latest batch decides this flag, and it then applies to every
        // later drain until another batch resets it.
        hasThrough = through != null && through.size() != 0;

        if (data.getExtInfo() != null) {
            if (data.getExtInfo().getInterval() != null) {
                // The batch's interval replaces the shared value for all later spacing checks. A
                // missing interval keeps the previous value, which is 5 seconds at start.
                intervalSeconds = data.getExtInfo().getInterval();
            }
        }

        Activity lastActivity = MessageManager.getInstance().getLastActivity();

        Activity topActivity = MessageManager.getInstance().getTopActivity();
        // When the top activity has changed since the last one, the queued messages belong to a
        // page that is gone, so the queue is cleared and polling stops. Polling restarts at once
        // if overall pushes are still waiting.
        if (lastActivity != null && lastActivity != topActivity) {
            clearPagePushQueue();
            if (overallPushQueue.size() > 0) {
                schedulePolling(intervalSeconds * 1000, shower, type);
            }
        }
        // Stored for the poll task, which falls back to it when it was scheduled with a null
        // shower.
        pageShower = shower;

        // The current activity's business id, matched against each model's pages list below.
        String businessId = MessageManager.getInstance().getActivityBusinessId();
        for (HLMessageModel model : models) {
            // 消息不能重复
            if (isQueued(model)) {
                continue;
            } else {
                // Models with any other push type are skipped here; only enqueueOverallPush takes
                // "overallPush" models.
                if (Objects.equals(model.getToastPushType(), "pagePush")) {
                    // A model is kept if its pages list the current activity's business id, or if
                    // a fragment that shows it is visible. Anything else is dropped.
                    if (model.getPages() != null && model.getPages().contains(businessId)) {
                        pagePushQueue.add(model);
                    } else if (MessageManager.getInstance().isFragmentShowing(model)) {
                        pagePushQueue.add(model);
                    } else {
                        continue;
                    }
                }
            }
        }

        if (!isScheduled && overallPushQueue.size() == 0) {
            drainPagePushQueue(shower, type);
        }
    }

    /**
     * Queues "overallPush" models and always tries to show one at once. Duplicates are checked
     * against both the page queue and the overall queue.
     */
    public void enqueueOverallPush(HLMessageData data, int type) {
        List<HLMessageModel> models = data.getMsgs();
        if (models == null || models.size() == 0) {
            return;
        }
        HLMessageModel infoItem = models.get(0);
        String msgId = infoItem.getMsgId();
        if (lastMsgId != null && lastMsgId.equals(msgId != null ? msgId : "")) {
            return;
        }

        Map<String, String> through = models.get(0).getThrough();
        hasThrough = through != null && through.size() != 0;

        if (data.getExtInfo() != null) {
            if (data.getExtInfo().getInterval() != null) {
                intervalSeconds = data.getExtInfo().getInterval();
            }
        }

        for (HLMessageModel model : models) {
            // 消息不能重复
            if (isQueued(model) || isOverallQueued(model)) {
                continue;
            } else {
                if (Objects.equals(model.getToastPushType(), "overallPush")) {
                    overallPushQueue.add(model);
                }
            }
        }
        // Drains with a null shower, so no MessageShower is told about overall shows.
        // MessageManager receives the literal "overallPush" as the page.
        drainOverallQueue(null, type);
    }

    /**
     * Fetches one message for page from the server and shows it only if its first model lists that
     * page. finishCallback gets false on a failed request, a null or empty result or a page
     * mismatch.
     */
    public void showPlatformMessage(String page, HLMessagePusher.HLMessageStyleType styleType, HLMessageCallback finishCallback, MessageShower shower) {
        PlatformApiFactory.INSTANCE.createService(MessageApi.class)
                .pushMessage(new HLPushMessageRequest(page))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HLMessageData>() {

                    @Override
                    public void onApiSuccess(HLMessageData data) {
                        onPlatformMessageLoaded(data);
                    }

                    public void onPlatformMessageLoaded(HLMessageData data) {
                        super.onApiSuccess(data);
                        if (data != null) {
                            Logger.i("platformMessage loadData msg.toast.user :" + new Gson().toJson(data));
                            List<HLMessageModel> models = data.getMsgs();
                            if (models != null && models.size() > 0) {
                                HLMessageModel model = models.get(0);
                                List<String> pages = model.getPages();
                                if (pages != null && pages.size() > 0) {
                                    if (pages.contains(page)) {
                                        // Dispatches with false and the style type, whereas queued
                                        // shows pass true. This path skips the queues and the
                                        // interval check, and it does not update lastShowTime.
                                        boolean isShow = MessageManager.getInstance().dispatch(page, false, model, styleType);
                                        if (isShow) {
                                            lastMsgId = model.getMsgId();
                                            List<String> ids = new ArrayList<>();
                                            String msgId = model.getMsgId();
                                            ids.add(msgId);
                                            // The read receipt type here is fixed at 1, while
                                            // queued shows use the caller's type.
                                            Integer integer = 1;
                                            HLReadMessageRequest readMessageRequest = new HLReadMessageRequest(ids, integer);
                                            sendReadReceipt(readMessageRequest);

                                            if (shower != null) {
                                                shower.showMessage(page, model.getMsgId());
                                            }
                                        }
                                        // The callback gets the dispatch result, including false
                                        // when MessageManager declines the model.
                                        if (finishCallback != null) {
                                            finishCallback.onShowFinish(isShow);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                        if (finishCallback != null) {
                            finishCallback.onShowFinish(false);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        Logger.i("platformMessage loadData msg.toast.user  error:" + errorMsg);

                        if (finishCallback != null) {
                            finishCallback.onShowFinish(false);
                        }
                    }
                });
    }

    /**
     * Asks Lumos for a message for page. If the first model's pages include that page, the whole
     * batch goes through enqueuePagePush with type 1, so it gets the same duplicate, binding and
     * spacing checks. Data without extInfo is ignored.
     */
    public void showLumosMessage(String page, MessageShower shower) {
        Map<String, Object> map = new HashMap<>();

        map.put("page", page);
        Lumos.INSTANCE.execute("messagePusher", "getMessage", map, HLMessageData.class, new LumosResultCallback<HLMessageData>() {
            @Override
            public void onSuccess(HLMessageData data) {
                Gson gson = new Gson();
                if (data != null && data.getExtInfo() != null) {
                    Logger.i("platformMessage Lumos msg.toast.user :" + new Gson().toJson(data));
                    List<HLMessageModel> models = data.getMsgs();
                    // A missing interval keeps the current one, as in the enqueue methods.
                    if (data.getExtInfo().getInterval() != null) {
                        intervalSeconds = data.getExtInfo().getInterval();
                    }
                    if (models != null) {
                        if (models.size() > 0) {
                            HLMessageModel model = models.get(0);
                            Map<String, String> through = model.getThrough();
                            // Set from the first model here, and set again from the same model by
                            // enqueuePagePush.
                            hasThrough = through != null && through.size() != 0;

                            List<String> pages = model.getPages();
                            // A null or empty pages list is skipped.
                            if (pages != null && pages.size() > 0) {
                                if (pages.contains(page)) {
                                    enqueuePagePush(data, shower, 1);
                                }
                            }
                        }
                    }
                }
            }

            // Errors are only logged, and the caller gets no callback.
            public void onError(String code, String msg) {
                Logger.i("platformMessage Lumos msg.toast.user  error:" + msg);
            }
        });
    }


    /**
     * Matches by message id against the page queue only.
     */
    public boolean isQueued(HLMessageModel model) {
        return containsMsgId(pagePushQueue, model);
    }

    /**
     * The same match against a snapshot of the overall queue.
     */
    private boolean isOverallQueued(HLMessageModel model) {
        return containsMsgId(new ArrayList<>(overallPushQueue), model);
    }

    /**
     * A model with a null id never counts as queued, so models without ids are never caught as
     * duplicates. Example: with queued ids [a, b], model b returns true and a model with a null id
     * returns false.
     */
    private static boolean containsMsgId(List<HLMessageModel> queue, HLMessageModel model) {
        String msgId = model.getMsgId();
        if (queue.size() == 0 || msgId == null) {
            return false;
        }
        for (HLMessageModel queued : queue) {
            if (msgId.equals(queued.getMsgId())) {
                return true;
            }
        }
        return false;
    }

    // 页面内消息出队列
    private void drainPagePushQueue(MessageShower shower, int type) {
        if (pagePushQueue == null || pagePushQueue.size() == 0) {
            // An empty queue still stops polling and resets lastShowTime through
            // clearPagePushQueue.
            clearPagePushQueue();
            return;
        }
        HLMessageModel model = pollPagePush();
        if (model == null) {
            stopPolling();
            lastShowTime = 0;
            return;
        }
        // When no page currently shows the model, the model has already been removed, so it is
        // dropped without rescheduling.
        String pageUrl = MessageManager.getInstance().findShowingPage(model);
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Logger.i("platformMessage showMessageInList  pageUrl:" + pageUrl);
        // 有透传参数时不做间隔控制
        if (!hasThrough && lastShowTime != 0) {
            long nowTime = System.currentTimeMillis();

            if (nowTime - lastShowTime >= intervalSeconds * 1000) {
                showQueuedMessage(pageUrl, model, shower, type);
            } else {
                pagePushQueue.add(0, model);
                if (!isScheduled) {
                    schedulePolling(intervalSeconds * 1000, shower, type);
                }
            }
        } else {
            showQueuedMessage(pageUrl, model, shower, type);
        }

        // Keeps polling while page messages remain.
        if (pagePushQueue.size() > 0) {
            if (!isScheduled) {
                schedulePolling(intervalSeconds * 1000, shower, type);
            }
        }
    }

    // 页面外消息出队列
    private void drainOverallQueue(MessageShower shower, int type) {
        if (overallPushQueue == null || overallPushQueue.size() == 0) {
            return;
        }
        HLMessageModel model = pollOverallPush();
        if (model == null) {
            overallPushQueue.clear();
            isScheduled = false;
            return;
        }
        // 有透传参数时不做间隔控制
        if (!hasThrough && lastShowTime != 0) {
            long nowTime = System.currentTimeMillis();

            if (nowTime - lastShowTime >= intervalSeconds * 1000) {
                showQueuedMessage("overallPush", model, shower, type);
            } else {
                overallPushQueue.add(0, model);
                if (!isScheduled) {
                    schedulePolling(intervalSeconds * 1000, shower, type);
                }
            }
        } else {
            showQueuedMessage("overallPush", model, shower, type);
        }

        // Reschedules without checking isScheduled; schedulePolling reuses the existing task and
        // posts it again.
        if (overallPushQueue.size() > 0) {
            schedulePolling(intervalSeconds * 1000, shower, type);
        }
        else if (pagePushQueue.size() > 0) {
            schedulePolling(intervalSeconds * 1000, shower, type);
        }
    }

    /**
     * lastShowTime is stamped before dispatch, so a message that MessageManager declines still
     * starts a new interval. lastMsgId, the read receipt and the shower call happen only after a
     * successful dispatch.
     */
    private void showQueuedMessage(String pageUrl, HLMessageModel model, MessageShower shower, int type) {
        lastShowTime = System.currentTimeMillis();
        if (MessageManager.getInstance().dispatch(pageUrl, true, model)) {
            lastMsgId = model.getMsgId();
            List<String> ids = new ArrayList<>();
            String msgId = model.getMsgId();
            ids.add(msgId);
            HLReadMessageRequest readMessageRequest = new HLReadMessageRequest(ids, type);
            sendReadReceipt(readMessageRequest);
            if (shower != null) {
                shower.showMessage(pageUrl, model.getMsgId());
            }
        }
    }

    /**
     * Sends the receipt and ignores its result, since the empty observer adds no handling.
     */
    private void sendReadReceipt(HLReadMessageRequest readMessageRequest) {
        PlatformApiFactory.INSTANCE.createService(MessageApi.class)
                .readMessage(readMessageRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {

                });
    }

    /**
     * Removes and returns the head of the page queue, or null when it is empty.
     */
    private HLMessageModel pollPagePush() {
        if (pagePushQueue != null) {
            if (pagePushQueue.size() > 0) {
                HLMessageModel model = pagePushQueue.get(0);
                pagePushQueue.remove(0);
                return model;
            }
        }
        return null;
    }

    private HLMessageModel pollOverallPush() {
        if (overallPushQueue != null) {
            if (overallPushQueue.size() > 0) {
                HLMessageModel model = overallPushQueue.get(0);
                overallPushQueue.remove(0);
                return model;
            }
        }
        return null;
    }

    /**
     * Builds the poll task once and posts it immediately, not after delayMillis. Only the repeats
     * inside run wait delayMillis. The captured shower, type and delay stay fixed until
     * stopPolling clears the task; a null captured shower falls back to the latest page shower.
     */
    private void schedulePolling(long delayMillis, MessageShower shower, int type) {
        // Set before the post, so the page path does not schedule again while this task is live.
        isScheduled = true;
        if (pollTask == null) {
            pollTask = new Runnable() {
                @Override
                public void run() {
                    // Overall messages come first: while any remain, a run drains one of them and
                    // returns without reposting itself, and drainOverallQueue's own rescheduling
                    // decides whether it runs again.
                    if (overallPushQueue != null) {
                        if (overallPushQueue.size() > 0) {
                            drainOverallQueue(null, type);
                            return;
                        }
                    }
                    drainPagePushQueue(shower != null ? shower : pageShower, type);

                    // An empty page queue ends polling and resets spacing. Otherwise the same task
                    // runs again after delayMillis.
                    if (pagePushQueue == null || pagePushQueue.size() == 0) {
                        stopPolling();
                        lastShowTime = 0;
                    } else {
                        handler.postDelayed(this, delayMillis);
                    }
                }
            };
        }
        handler.post(pollTask);
    }

    // 结束消息调度轮循
    private void stopPolling() {
        isScheduled = false;
        // Removes any pending run of the task before the reference is dropped.
        handler.removeCallbacks(pollTask);
        pollTask = null;
    }

    // 清理页面内消息队列并停止轮询
    public void clearPagePushQueue() {
        if (pagePushQueue != null) {
            for (HLMessageModel model : new ArrayList<>(pagePushQueue)) {
                // Iterates over a copy so that queued page pushes can be removed from the queue.
                if (Objects.equals(model.getToastPushType(), "pagePush")) {
                    pagePushQueue.remove(model);
                }
            }
        }
        stopPolling();
        // Resetting lastShowTime lets the next queued message show without waiting.
        lastShowTime = 0;
    }
}
