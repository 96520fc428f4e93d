/*
 * Shows the list of already-read messages in a pull-to-refresh RecyclerView and acts as the view
 * for a presenter, which loads cached data, the first page, later pages and deletions, then calls
 * back into showSections, appendSections, removeItemAt and the other view methods. A survey view
 * arrives asynchronously from SurveyManager and is held in npsSection. It is spliced in as the
 * third row when a full list arrives, and dropped on pull-to-refresh or when it is deleted.
 * Pull-to-refresh and hiding the fragment both reset the stored unread count to 0 and refresh the
 * badge. A hint bar above the list is shown or hidden by a relation check made on every show, and
 * can be closed or tapped to open a page.
 */
package com.cytavel.userbundle.business.unreadmessage.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.library.lego.log.Logger;
import com.cytavel.paybundle.view.NoDoubleClickListener;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.userbundle.url.BundleManager;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager;
import com.cytavel.userbundle.business.unreadmessage.adapter.ReadMsgAdapter;
import com.cytavel.userbundle.business.unreadmessage.message.observer.ListenerRegistry;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessageListContract;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessageListPresenter;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper;
import com.cytavel.userbundle.business.unreadmessage.utils.UnreadMessageHelper;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.cytavel.userbundle.business.unreadmessage.view.MessageFooterView;
import com.rentatix.sinan.engine.SNResult;
import com.rentatix.sinan.engine.SNTemplateHandler;
import com.rentatix.sinan.engine.SurveyManager;
import com.rentatix.sinan.engine.TemplateModelWrapperV2;
import com.rentatix.sinan.engine.TemplateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageHistoryFragment extends BaseFragment implements MessageListContract.MessageListView {
  @BindView(R.id.error_reload_tv) TextView errorReloadTv;
  @BindView(R.id.recycler) RecyclerView recycler;
  @BindView(R.id.refresh_layout) SmartRefreshLayout refreshLayout;
  @BindView(R.id.loading_message_view) RelativeLayout loadingMessageView;
  @BindView(R.id.loading_img) ImageView loadingImg;
  @BindView(R.id.history_message_we_chat_hint_ll) LinearLayout historyMessageWeChatHintLl;
  @BindView(R.id.history_message_we_chat_left_icon) ImageView historyMessageWeChatLeftIcon;
  @BindView(R.id.history_message_we_chat_right_icon) ImageView historyMessageWeChatRightIcon;

  private ReadMsgAdapter messageAdapter;
  private MessageFooterView footerView;
  private MessageListContract presenter;
  private EmptyView emptyView;
  /**
   * The survey row waiting to be inserted by showSections; null until a survey view arrives, and
   * reset to null by pull-to-refresh or by deleting that row.
   */
  private ReadSection npsSection = null;
  private final AtomicBoolean isRequesting = new AtomicBoolean(false);

  /**
   * Picks a business id and template id by environment name, then asks SurveyManager for a
   * template; only onViewCreated does any work.
   */
  private void loadNpsTemplate(Context context) {
    String env = BundleManager.getInstance().getBundle().getEnvConfig().getEnvName();
    String bizId = "user_platform_message_centernps";
    String templateId = "0d22606b24504849887d94501887f02d";
    // The names "fat", "uat" and "pre" switch to the second id pair; any other name, or null,
    // keeps the first.
    if (testEnv(env)) {
      bizId = "user_platform_app_nps";
      templateId = "82b85b6c77eb4d9992287defab986df6";
    }
    SurveyManager.getInstance().loadTemplate(context, bizId, templateId, new SNTemplateHandler() {
      @Override
      public void onStart() {

      }

      @Override
      public void onResult(SNResult result) {

      }

      @Override
      public boolean shouldIntercept(TemplateModelWrapperV2 modelWrapper) {

        return super.shouldIntercept(modelWrapper);
      }

      @Override
      public void onViewCreated(TemplateView view) {
        // A null view means no survey, so the list is left untouched.
        if(view != null){
          // the survey is shown as a list entry with the reserved id "-200"
          MessagesInfo messagesInfo = new MessagesInfo();
          messagesInfo.setNps(true);
          messagesInfo.setTemplateView(view);
          messagesInfo.setMsgId("-200");
          npsSection = new ReadSection(messagesInfo);
          // The section is not added to the adapter directly: reloading makes showSections run
          // again now that npsSection is set, so the usual position rule applies.
          presenter.loadMessages();
        }
      }
    });

  }

  /**
   * Exact, case-sensitive match against three names; null returns false instead of throwing.
   */
  private boolean testEnv(String env) {
    if (env == null) {
      return false;
    }
    return env.equals("fat") || env.equals("uat") || env.equals("pre");
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public static MessageHistoryFragment newInstance() {
    Bundle args = new Bundle();
    MessageHistoryFragment fragment = new MessageHistoryFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getContentViewId() {
    return R.layout.fragment_history_meassge;
  }

  @Override protected void initView(View view, Bundle bundle) {
    loadNpsTemplate(getContext());
    presenter = new MessageListPresenter(getContext(), this);
    setPresenter(presenter);
    messageAdapter =
        new ReadMsgAdapter(R.layout.user_item_read_meassage, R.layout.readmsg_section_head, null);
    emptyView = new EmptyView(getContext());
    messageAdapter.setEmptyView(emptyView);
    messageAdapter.setHeaderAndEmpty(false);
    messageAdapter.setContentClickListener(messageInfo -> onMessageClick(messageInfo));
    messageAdapter.setDeleteClickListener(messageInfo -> onMessageDelete(messageInfo));

    CustomLayoutManager linearLayoutManager = new CustomLayoutManager(getContext());
    linearLayoutManager.setScrollFactor(0.85);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    recycler.setLayoutManager(linearLayoutManager);
    recycler.setAdapter(messageAdapter);
    // Both loads must come after the adapter is attached, because their results are written into
    // messageAdapter through showSections.
    presenter.loadCachedMessages();
    presenter.loadMessages();
    refreshLayout.setHeaderTriggerRate(0.5f);
    refreshLayout.setFooterTriggerRate(0.5f);
    refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
    refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setEnableOverScrollDrag(true);
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
      }
    });

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshLayout) {
        // The survey row is removed through removeItemAt, so an orphaned header is also dropped
        // and the empty view appears if nothing is left. Clearing npsSection afterwards keeps the
        // reloaded list free of the survey.
        int npsIndex = messageAdapter.getData().indexOf(npsSection);
        if (npsSection != null && npsIndex >= 0) {
          removeItemAt(npsIndex);
        }
        npsSection = null;
        presenter.loadMessages();
        // Resets the same stored count and badge as onFragmentHide, so a refresh counts as the
        // user having seen the messages.
        PreferenceHelper.getInstance(getContext()).putInt("unReadNums", 0);
        UnreadBadgeManager.updateBadge(MessageHistoryFragment.this.getContext());
      }
    });

    errorReloadTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The error text and the empty view's reload text run the same two steps: notify the
        // registered listeners with true, then reload the first page.
        ListenerRegistry.INSTANCE.notifyListeners(true);
        presenter.loadMessages();
      }
    });

    TextView reloadTv = emptyView.findViewById(R.id.empty_reload_tv);
    reloadTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ListenerRegistry.INSTANCE.notifyListeners(true);
        presenter.loadMessages();
      }
    });

    // Each hint-bar view is checked for null before use, as they are everywhere in this class.
    if (historyMessageWeChatLeftIcon != null) {
      Glide.with(MessageHistoryFragment.this)
          .load("https://resource.assets.example/message_we_chat_left_icon.png")
          .into(historyMessageWeChatLeftIcon);
      historyMessageWeChatLeftIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Closing hides the bar, logs the close event and saves the relation through the helper,
          // but only while the bar view is still bound.
          if (historyMessageWeChatHintLl != null) {
            historyMessageWeChatHintLl.setVisibility(View.GONE);
            ComplianceUbtHelper.INSTANCE.messageFollowCloseClickEvent();
            UnreadMessageHelper.INSTANCE.saveMessageRelation(getContext());
          }
        }
      });
    }

    if (historyMessageWeChatRightIcon != null) {
      Glide.with(MessageHistoryFragment.this)
          .load("https://resource.assets.example/message_we_chat_right_icon.png")
          .into(historyMessageWeChatRightIcon);
    }

    if (historyMessageWeChatHintLl != null) {
      // Repeated taps are filtered by NoDoubleClickListener, and a null context (fragment
      // detached) skips opening the page and logging.
      historyMessageWeChatHintLl.setOnClickListener(new NoDoubleClickListener() {
        @Override public void onNoDoubleClick(View v) {
          if (getContext() != null) {
            UnreadMessageHelper.INSTANCE.openWebPage(UnreadMessageHelper.INSTANCE.buildFollowUrl());
            ComplianceUbtHelper.INSTANCE.messageFollowClickEvent();
          }
        }
      });
    }
  }

  /**
   * Logs the click, then passes the link and id to the presenter, which decides what to open; a
   * null message is ignored.
   */
  private void onMessageClick(MessagesInfo messageInfo) {
    if (messageInfo != null) {
      UnreadMessageTracker.Reporter.trackClick(messageInfo);
      String url = messageInfo.getMsgLinkUrl();
      String messageId = messageInfo.getMsgId();
      presenter.onMessageClicked(url, messageId);
    }
  }

  /**
   * Deleting the survey row clears npsSection, so a later showSections does not insert it again.
   * Every deletion then goes through showMessageId, which finds the row's position.
   */
  private void onMessageDelete(MessagesInfo messageInfo) {
    if (messageInfo != null && messageInfo.getMsgId() != null) {
      if (messageInfo.getMsgId().equals("-200")) {
        npsSection = null;
      }
      showMessageId(messageInfo.getMsgId());
    }
  }

  /**
   * Exposure is logged from offset 0 before the survey is inserted, so the survey row is not
   * counted. The survey goes in at index 2 only when more than two sections arrive: 5 sections
   * become 6, with the survey third, while 0 to 2 sections get no survey. The list must accept
   * add, because it is changed in place.
   */
  @Override public void showSections(List<ReadSection> sections) {
    Logger.log("msgtracker", new Object[]{"initMessage"});
    UnreadMessageTracker.Reporter.trackExposeSections(0, sections);
    if (sections != null && sections.size() > 2) {
      if (npsSection != null) {
        sections.add(2, npsSection);
      }
    }
    messageAdapter.setNewData(sections);
  }

  /**
   * Exposure positions continue from the rows already shown: with 20 rows present, the new
   * sections are logged from position 20.
   */
  @Override public void appendSections(List<ReadSection> sections) {
    Logger.log("msgtracker", new Object[]{"addMessage"});
    UnreadMessageTracker.Reporter.trackExposeSections(messageAdapter.getData().size(), sections);
    messageAdapter.addData(sections);
  }

  /**
   * A true argument ends the refresh animation and a false argument ends the load-more animation;
   * neither enables or disables anything.
   */
  @Override public void setLoadMoreEnabled(boolean enabled) {
    if (enabled) {
      refreshLayout.finishRefresh();
    } else {
      refreshLayout.finishLoadMore();
    }
  }

  @Override public void setLoadMoreVisible(boolean visible) {

  }

  @Override public void setRefreshEnabled(boolean enabled) {

  }

  /**
   * Despite its name, this toggles the loading overlay. true shows it and spins loadingImg around
   * its centre once every 2000 ms, forever and at constant speed. false hides it and stops the
   * spin. loadingImg itself is not null-checked.
   */
  @Override public void setErrorVisible(boolean visible) {
    if (loadingMessageView != null) {
      Animation rotateAnim;
      if (visible) {
        loadingMessageView.setVisibility(View.VISIBLE);
        rotateAnim =
            new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnim.setDuration(2000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        loadingImg.setAnimation(rotateAnim);
      } else {
        loadingMessageView.setVisibility(View.GONE);
        loadingImg.clearAnimation();
      }
    }
  }

  @Override public void hideRefreshing() {

  }

  /**
   * Scans every row, skipping rows with a null section, null info or null id. Each match asks the
   * presenter to delete that id at that position and logs a deletion event, so duplicate ids
   * trigger one delete per match. id must not be null.
   */
  @Override public void showMessageId(String id) {
    for (int i = 0; i < messageAdapter.getData().size(); i++) {
      if (messageAdapter.getData().get(i) != null) {
        if (messageAdapter.getData().get(i).getMessagesInfo() != null) {
          if (messageAdapter.getData().get(i).getMessagesInfo().getMsgId() != null) {
            if (id.equals(messageAdapter.getData().get(i).getMessagesInfo().getMsgId())) {
              presenter.deleteMessage(id, i);
              trackDeleteEvent(id);
            }
          }
        }
      }
    }
  }

  /**
   * Removes the row. If a lone header is left, it is removed too, and an empty list makes the
   * empty view visible. Example: [header, message] with index 1 removed leaves [header], which is
   * then removed, so the empty view shows.
   */
  @Override public void removeItemAt(int index) {
    messageAdapter.remove(index);
    if (messageAdapter.getData().size() == 1) {
      if (messageAdapter.getData().get(0).isHeader) {
        messageAdapter.remove(0);
      }
    }
    if (messageAdapter.getData().isEmpty()) {
      messageAdapter.getEmptyView().setVisibility(View.VISIBLE);
    }
  }

  @Override public void showEmptyText(String message) {
    toast(message);
  }

  /**
   * The argument is ignored: the footer is added only when none is present, and one
   * MessageFooterView instance is created lazily and reused.
   */
  @Override public void setDividerVisible(boolean visible) {
    if (!hasFooter()) {
      if (footerView == null) {
        footerView = new MessageFooterView(getContext());
      }
      messageAdapter.addFooterView(footerView);
    }
  }

  /**
   * The callbacks may arrive after the fragment is gone, so each one returns early when the
   * activity is finishing, the fragment is detached, or the bar is unbound. onBlocked shows the
   * bar and logs both its exposure and its close button's exposure.
   */
  @Override public void onFragmentShow() {
    super.onFragmentShow();
    UnreadMessageHelper.INSTANCE.checkMessageRelation(getContext(),
        new UnreadMessageHelper.ApiListener() {
          @Override public void onAllowed() {
            if (isActivityFinish() || isDetached() || getContext() == null
                || historyMessageWeChatHintLl == null) {
              return;
            }
            historyMessageWeChatHintLl.setVisibility(View.GONE);
          }

          @Override public void onBlocked() {
            if (isActivityFinish() || isDetached() || getContext() == null
                || historyMessageWeChatHintLl == null) {
              return;
            }
            historyMessageWeChatHintLl.setVisibility(View.VISIBLE);
            ComplianceUbtHelper.INSTANCE.messageFollowExpose();
            ComplianceUbtHelper.INSTANCE.messageFollowCloseExpose();
          }
        });
  }

  /**
   * Removes the footer added by setDividerVisible once no more pages remain.
   */
  @Override public void showLoadMoreDone() {
    if (hasFooter()) {
      messageAdapter.removeAllFooterView();
    }
  }

  @Override public void onFragmentHide() {
    super.onFragmentHide();
    PreferenceHelper.getInstance(getContext()).putInt("unReadNums", 0);
    UnreadBadgeManager.updateBadge(getContext());
  }

  /**
   * True only when exactly one footer is attached; any other count is treated as no footer.
   */
  private boolean hasFooter() {
    return messageAdapter.getFooterLayoutCount() == 1;
  }

  /**
   * Logs a deletion click carrying the message id, once per matching row in showMessageId.
   */
  private void trackDeleteEvent(String msgId) {
    ClickButtonEvent event = new ClickButtonEvent("platform", "APP_消息中心页", "platform_message_deletion");
    event.putBusinessInfo("msgid", msgId);
    ComplianceUbtHelper.trackEvent(event);
  }
}
