/*
 * Builds and drives an in-page debug overlay for an embedded map, with a data view that shows the
 * map's current render data as an expandable tree and a log view that lists the controller's log
 * entries filtered by level. The overlay is inflated lazily on the first show(), attached to the
 * page render's root view and detached by hide(), with the controller told of each change. The
 * controller pushes updates back through onReceiveRenderChangeMessage and
 * onReceiveDebugLoggerMessage, and the log handler does nothing until init() has built the list.
 * Two H5MapDebugTab rows switch between the views and between log levels, and copy actions go
 * through the page's setClipboard bridge call.
 */
package com.alibaba.ariver.commonability.map.app.ui.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.api.point.view.ToastPoint;
import com.alibaba.ariver.commonability.map.ResourceIds;
import com.alibaba.ariver.commonability.map.app.core.controller.H5MapDebugToolsController;
import com.alibaba.ariver.commonability.map.app.ui.tree.Node;
import com.alibaba.ariver.commonability.map.app.ui.tree.NodeHelper;
import com.alibaba.ariver.commonability.map.app.ui.tree.NodeTreeAdapter;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.zebra.ZebraLoader;
import com.alibaba.ariver.zebra.graphics.drawable.RoundImageDrawable;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class H5MapDebugPanel {

    /**
     * Log tab positions. syncLogDataByTab maps each to a level filter one lower, so ALL gives -1
     * (no filter) and ERROR gives 3, matching the level codes that H5MapLogAdapter labels D, I, W
     * and E.
     */
    public static final int LOG_TAB_INDEX_ALL = 0;
    public static final int LOG_TAB_INDEX_LOG = 1;
    public static final int LOG_TAB_INDEX_INFO = 2;
    public static final int LOG_TAB_INDEX_WARN = 3;
    public static final int LOG_TAB_INDEX_ERROR = 4;

    protected H5MapDebugToolsController mController;
    protected View mContentView;
    protected View mMaskView;
    protected TextView mTitleView;
    // 数据
    protected LinearLayout mDataContentLayout;
    protected NodeTreeAdapter mDataTreeAdapter;
    protected LinkedList<Node> mDataTreeList;
    protected ListView mDataTreeListView;
    protected View mCloseDataButton;
    protected View mCopyDataButton;

    // 日志
    protected LinearLayout mLogContentLayout;
    protected H5MapLogAdapter mLogListAdapter;
    protected ListView mLogListView;
    protected View mClearLogButton;

    // Tab
    protected H5MapDebugTab mMainTab;
    protected LinearLayout mMainTabLayout;
    protected H5MapDebugTab mLogTab;
    protected LinearLayout mLogTabLayout;

    // 关闭
    protected View mCloseButton;

    protected View mCopyLogButton;

    /**
     * Level filter for the log list: -1 shows every entry, and 0 to 3 keep only entries whose
     * LEVEL equals it. The default -1 matches the log tab's initial index 0, which is selected
     * without a callback.
     */
    protected int mCurrentLogLevel = -1;
    /**
     * Set once the user drags the log list. Nothing in this class clears it, so from then on new
     * entries no longer move the list to its end.
     */
    protected volatile boolean mListViewScrollByTouch;

    public H5MapDebugPanel(H5MapDebugToolsController controller) {
        mController = controller;
    }

    /**
     * Inflates the panel and wires every view. It returns early without inflating when the
     * container has no Context, which leaves mContentView null, so show() attaches nothing and
     * tries again on its next call.
     */
    protected void init() {
        Context context = mController.getMapContainer().getContext();
        if (context == null) {
            return;
        }
        mContentView = LayoutInflater.from(context).inflate(ResourceIds.layout.layout_map_debug_panel, null);
        // 蒙层
        mMaskView = mContentView.findViewById(ResourceIds.id.mask);
        // Tapping the dimmed area outside the panel closes it, just as the close buttons do.
        mMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // 标题
        mTitleView = (TextView) mContentView.findViewById(ResourceIds.id.title);
        mTitleView.setText(mController.getMapContainer().appInfoController.getName() + " - 地图");
        mController.getMapContainer().resourceLoader.loadImage(mController.getMapContainer().appInfoController.getLogo(), new ZebraLoader.OnLoadImageCallback() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if (bitmap != null) {
                    // The logo is drawn as a rounded square twice the radius wide, so a 12dp
                    // radius gives a 24dp icon. Bounds must be set explicitly because
                    // setCompoundDrawables uses the drawable's own bounds rather than its
                    // intrinsic size.
                    int radius = (int) mController.getMapContainer().metricsController.convertDp(12);
                    int size = radius + radius;
                    RoundImageDrawable roundImageDrawable = new RoundImageDrawable(bitmap);
                    roundImageDrawable.setBorderRadius(radius);
                    roundImageDrawable.setBounds(0, 0, size, size);
                    mTitleView.setCompoundDrawablePadding((int) mController.getMapContainer().metricsController.convertDp(6));
                    mTitleView.setCompoundDrawables(roundImageDrawable, null, null, null);
                }
            }
        });

        // 数据布局
        mDataContentLayout = (LinearLayout) mContentView.findViewById(ResourceIds.id.data_content);
        // 数据树组件
        mDataTreeListView = (ListView) mContentView.findViewById(ResourceIds.id.data_tree);
        // The adapter holds this list, so syncDataTree refills it in place rather than replacing
        // it.
        mDataTreeList = new LinkedList<Node>();
        mDataTreeAdapter = new NodeTreeAdapter(mDataTreeListView, mDataTreeList);
        // The tree is filled here directly because the main tab selects index 0 in its
        // constructor, before its listener is attached, so the data tab's sync does not run for
        // the initial selection.
        syncDataTree();
        mDataTreeListView.setAdapter(mDataTreeAdapter);

        // 日志布局
        mLogContentLayout = (LinearLayout) mContentView.findViewById(ResourceIds.id.log_content);
        // The log view is hidden by hand for the same reason: the tab's initial selection fires no
        // callback, so the data view starts visible and the log view hidden.
        mLogContentLayout.setVisibility(View.GONE);

        // Main Tab
        mMainTabLayout = (LinearLayout) mContentView.findViewById(ResourceIds.id.main_tab);
        mMainTab = new H5MapDebugTab(mMainTabLayout);
        mMainTab.setOnSelectedChangeListener(new H5MapDebugTab.OnSelectedChangeListener() {
            @Override
            public void onChanged(int selectedIndex) {
                // Switching back to data rebuilds the tree, since render changes are only applied
                // while that tab is showing.
                if (selectedIndex == 0) {
                    // 数据
                    mDataContentLayout.setVisibility(View.VISIBLE);
                    mLogContentLayout.setVisibility(View.GONE);
                    syncDataTree();
                } else if (selectedIndex == 1) {
                    // 日志
                    mDataContentLayout.setVisibility(View.GONE);
                    mLogContentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Log Tab
        mLogTabLayout = (LinearLayout) mContentView.findViewById(ResourceIds.id.log_tab);
        mLogTab = new H5MapDebugTab(mLogTabLayout);
        mLogTab.setOnSelectedChangeListener(new H5MapDebugTab.OnSelectedChangeListener() {
            @Override
            public void onChanged(int selectedIndex) {
                // Each log-level tab reapplies its filter to a fresh dump of the controller's
                // logs.
                syncLogDataByTab(selectedIndex);
            }
        });

        // Log List
        mLogListAdapter = new H5MapLogAdapter(mController.dumpLogs());
        mLogListView = (ListView) mContentView.findViewById(ResourceIds.id.log_list);
        mLogListView.setAdapter(mLogListAdapter);
        mLogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the touch-scroll state sets the flag, so the setSelection calls made by
                // scrollListToBottom do not turn auto-scroll off.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 用户手动滑动后，不再自动滚动到底部
                    mListViewScrollByTouch = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mLogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Page page = mController.getMapContainer().getPage();
                if (page == null) {
                    // Returning true consumes the long press even when no dialog is shown, so no
                    // item click follows it.
                    return true;
                }
                Object item = mLogListAdapter.getItem(position);
                if (item instanceof Bundle) {
                    try {
                        // The same text shown in the row is offered in a non-cancelable confirm
                        // dialog, and only the positive button copies it.
                        final String text = mLogListAdapter.formatLog((Bundle) item).toString();
                        DialogPoint dialogPoint = ExtensionPoint.as(DialogPoint.class).node(page).create();
                        CreateDialogParam createDialogParam = new CreateDialogParam("拷贝", text, "确定", "取消", "left");
                        createDialogParam.cancelable = false;
                        createDialogParam.negativeListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RVLogger.d("RVEmbedMapView", "H5MapDebugPanel: negative onClick");
                            }
                        };
                        createDialogParam.positiveListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RVLogger.d("RVEmbedMapView", "H5MapDebugPanel: positive onClick");
                                setClipboard(text);
                            }
                        };
                        dialogPoint.createDialog(page.getRender().getActivity(),
                                createDialogParam).show();
                    } catch (Throwable t) {
                        RVLogger.e("RVEmbedMapView", t);
                    }
                }
                return true;
            }
        });
        // Deferred until the list has been laid out, so that setSelection lands on the last of the
        // initial entries.
        mLogListView.post(new Runnable() {
            @Override
            public void run() {
                scrollListToBottom();
            }
        });

        // 关闭
        mCloseButton = mContentView.findViewById(ResourceIds.id.close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                mController.getMapContainer().reportController.reportDebugToolsClick("closeClick");
            }
        });

        // 拷贝
        mCopyLogButton = mContentView.findViewById(ResourceIds.id.copy_log);
        mCopyLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setClipboard(mLogListAdapter.formatLogs().toString());
                } catch (Throwable t) {
                    RVLogger.e("RVEmbedMapView", t);
                }
                mController.getMapContainer().reportController.reportDebugToolsClick("copyClick");
            }
        });

        // 清空
        mClearLogButton = mContentView.findViewById(ResourceIds.id.clear_log);
        mClearLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the controller drops its logs, the current log tab's filter is reapplied
                // so the adapter receives the new, emptied dump.
                mController.clearLogs();
                syncLogDataByTab(mLogTab.getSelectedIndex());
                mController.getMapContainer().reportController.reportDebugToolsClick("clearClick");
            }
        });

        // 数据拷贝
        mCopyDataButton = mContentView.findViewById(ResourceIds.id.copy_data);
        mCopyDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Copies, as JSON text, the same filtered render data that the tree shows.
                    setClipboard(getCurrentRenderData().toString());
                } catch (Throwable t) {
                    RVLogger.e("RVEmbedMapView", t);
                }
                mController.getMapContainer().reportController.reportDebugToolsClick("copyClick");
            }
        });

        // 数据关闭
        mCloseDataButton = mContentView.findViewById(ResourceIds.id.close_data);
        mCloseDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                mController.getMapContainer().reportController.reportDebugToolsClick("closeClick");
            }
        });
    }

    /**
     * Snapshots the render optimizer's data into a new JSONObject, skipping four keys. The map
     * serves only as a key set, so containsKey works even though every value is null.
     */
    protected JSONObject getCurrentRenderData() {
        Map<String, Object> excludeDataMap = new HashMap<>();
        excludeDataMap.put("bind-events", null);
        excludeDataMap.put("element", null);
        excludeDataMap.put("show-indoormap", null);
        excludeDataMap.put("type", null);

        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : mController.getMapContainer().renderOptimizer.getData().entrySet()) {
            if (excludeDataMap.containsKey(entry.getKey())) {
                continue;
            }
            jsonObject.put(entry.getKey(), entry.getValue());
        }

        return jsonObject;
    }

    /**
     * Rebuilds the tree from a fresh render-data snapshot. Failures while converting are logged
     * rather than thrown.
     */
    protected void syncDataTree() {
        try {
            mDataTreeList.clear();
            mDataTreeList.addAll(NodeHelper.toNodes(getCurrentRenderData()));
            mDataTreeAdapter.notifyDataSetChanged();
        } catch (Throwable t) {
            RVLogger.e("RVEmbedMapView", t);
        }
    }

    /**
     * Maps the log tab index to mCurrentLogLevel and refilters; for example, index 3 (WARN) sets
     * level 2. Unknown indexes change nothing.
     */
    protected void syncLogDataByTab(int selectIndex) {
        switch (selectIndex) {
            case LOG_TAB_INDEX_ALL:
                RVLogger.d("RVEmbedMapView", "LogTab#onChanged: All");
                mCurrentLogLevel = -1;
                doUpdateLogList();
                break;
            case LOG_TAB_INDEX_LOG:
                RVLogger.d("RVEmbedMapView", "LogTab#onChanged: Log");
                mCurrentLogLevel = 0;
                doUpdateLogList();
                break;
            case LOG_TAB_INDEX_INFO:
                RVLogger.d("RVEmbedMapView", "LogTab#onChanged: Info");
                mCurrentLogLevel = 1;
                doUpdateLogList();
                break;
            case LOG_TAB_INDEX_WARN:
                RVLogger.d("RVEmbedMapView", "LogTab#onChanged: Warn");
                mCurrentLogLevel = 2;
                doUpdateLogList();
                break;
            case LOG_TAB_INDEX_ERROR:
                RVLogger.d("RVEmbedMapView", "LogTab#onChanged: Error");
                mCurrentLogLevel = 3;
                doUpdateLogList();
                break;
            default:
                break;
        }
    }

    /**
     * With no filter, the controller's dump is handed to the adapter as it is. Otherwise a new
     * list is built on each call, holding the entries whose actionParam LEVEL equals the filter,
     * with a missing LEVEL counted as 0. Because that list is always a new instance,
     * setDataProvider always refreshes in filtered mode.
     */
    protected void doUpdateLogList() {
        List<Bundle> logs = mController.dumpLogs();
        if (mCurrentLogLevel == -1) {
            mLogListAdapter.setDataProvider(logs);
            return;
        }
        List<Bundle> selectLogs = new ArrayList<Bundle>();
        for (Bundle item : logs) {
            Bundle actionParam = BundleUtils.getParcelable(item, "actionParam");
            int level = BundleUtils.getInt(actionParam, "LEVEL", 0);
            if (level == mCurrentLogLevel) {
                selectLogs.add(item);
            }
        }
        mLogListAdapter.setDataProvider(selectLogs);
    }

    /**
     * Returns the page render's view when it is a ViewGroup and null otherwise, so the panel is
     * attached only to a page that has a render view.
     */
    protected ViewGroup getRootView() {
        ViewGroup rootView = null;
        Page page = mController.getMapContainer().getPage();
        View pageView = page != null && page.getRender() != null ? page.getRender().getView() : null;

        if (pageView instanceof ViewGroup) {
            rootView = (ViewGroup) pageView;
        }
        return rootView;
    }

    /**
     * Initialises lazily, then attaches only when the view has no parent, so repeated calls do not
     * add it twice. The controller is notified whenever the view was unattached, even if no root
     * view was found.
     */
    public void show() {
        if (mContentView == null) {
            init();
        }
        if (mContentView != null && mContentView.getParent() == null) {
            ViewGroup rootView = getRootView();
            if (rootView != null) {
                rootView.addView(mContentView);
            }
            mController.onDebugPanelShow(this);
        }
    }

    /**
     * Detaches the panel from whatever parent holds it and notifies the controller. It does
     * nothing if the panel was never built or is already detached, so repeated hide calls send
     * onDebugPanelClose only once.
     */
    public void hide() {
        if (mContentView == null) {
            return;
        }
        if (mContentView.getParent() == null) {
            return;
        }
        if (mContentView.getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) mContentView.getParent();
            if (vg != null) {
                vg.removeView(mContentView);
            }
        }
        mController.onDebugPanelClose(this);
    }

    public void bringToFront() {
        if (mContentView != null) {
            mContentView.bringToFront();
        }
    }

    /**
     * Refreshes the tree only while the data tab is selected, because that tab's selection handler
     * resyncs when the user returns to it.
     */
    public void onReceiveRenderChangeMessage() {
        int selectIndex = mMainTab.getSelectedIndex();
        if (selectIndex == 0) {
            // 数据
            syncDataTree();
        }
    }

    /**
     * Appends the entry only when it passes the current level filter; for example, a level 2 entry
     * is kept under the WARN tab or the ALL tab. The list is scrolled afterwards either way.
     */
    public void onReceiveDebugLoggerMessage(int level, Bundle logData) {
        if (mLogListAdapter == null || mLogListView == null) {
            return;
        }

        if (mCurrentLogLevel == -1 || mCurrentLogLevel == level) {
            mLogListAdapter.offer(logData);
        }

        scrollListToBottom();
    }

    protected void scrollListToBottom() {
        // Jumps to the last row unless the user has dragged the list. An empty list gives no
        // position to select.
        if (!mListViewScrollByTouch && mLogListAdapter.getCount() > 0) {
            mLogListView.setSelection(mLogListAdapter.getCount() - 1);
        }
    }

    /**
     * Sends a setClipboard bridge call for the page with a text parameter and a unique call id,
     * and sends nothing when there is no page. A toast appears only when the response carries
     * success true, and a missing flag is read as false.
     */
    protected void setClipboard(String text) {
        final Page page = mController.getMapContainer().getPage();
        if (page != null) {
            JSONObject params = new JSONObject();
            params.put("text", text);
            NativeCallContext nativeCallContext = new NativeCallContext.Builder()
                    .node(page).name("setClipboard").params(params).
                            id(String.valueOf(NativeCallContext.generateUniqueId())).build();
            SendToNativeCallback callback = new SendToNativeCallback() {
                @Override
                public void onCallback(JSONObject jsonObject, boolean keepCallback) {
                    boolean success = JSONUtils.getBoolean(jsonObject, "success", false);
                    if (success) {
                        RVLogger.d("RVEmbedMapView", "H5MapDebugPanel: setClipboard success");
                        ToastPoint toastPoint = ExtensionPoint.as(ToastPoint.class).node(page).create();
                        toastPoint.showToast(mContentView.getContext(),
                                "拷贝成功",
                                2000, "none", 0, 0);
                    }
                }
            };
            // The API context is bound to the page and to the plugin id taken from the call
            // context.
            DefaultApiContext apiContext = new DefaultApiContext(page, nativeCallContext.getPluginId());
            apiContext.callBridgeApi(nativeCallContext, callback, false);
        }
    }

}
