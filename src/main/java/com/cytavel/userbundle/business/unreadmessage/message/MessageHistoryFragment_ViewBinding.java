/*
 * Connects MessageHistoryFragment's eight view fields to the views under a root view, then
 * disconnects them. The constructor looks up each id with findRequiredViewAsType, which fails when
 * a view is missing or has another type. unbind sets every field back to null, which is why the
 * fragment checks these fields before using them in late callbacks.
 */
package com.cytavel.userbundle.business.unreadmessage.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MessageHistoryFragment_ViewBinding implements Unbinder {
  private MessageHistoryFragment target;

  /**
   * The target is kept so that unbind can clear the same fragment later; the lookups run in field
   * order against source.
   */
  public MessageHistoryFragment_ViewBinding(MessageHistoryFragment target, View source) {
    this.target = target;

    target.errorReloadTv = Utils.findRequiredViewAsType(source, R.id.error_reload_tv, "field 'errorReloadTv'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loadingMessageView = Utils.findRequiredViewAsType(source, R.id.loading_message_view, "field 'loadingMessageView'", RelativeLayout.class);
    target.loadingImg = Utils.findRequiredViewAsType(source, R.id.loading_img, "field 'loadingImg'", ImageView.class);
    target.historyMessageWeChatHintLl = Utils.findRequiredViewAsType(source, R.id.history_message_we_chat_hint_ll, "field 'historyMessageWeChatHintLl'", LinearLayout.class);
    target.historyMessageWeChatLeftIcon = Utils.findRequiredViewAsType(source, R.id.history_message_we_chat_left_icon, "field 'historyMessageWeChatLeftIcon'", ImageView.class);
    target.historyMessageWeChatRightIcon = Utils.findRequiredViewAsType(source, R.id.history_message_we_chat_right_icon, "field 'historyMessageWeChatRightIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageHistoryFragment target = this.target;
    // A second call finds target already null and throws, so unbind works only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorReloadTv = null;
    target.recycler = null;
    target.refreshLayout = null;
    target.loadingMessageView = null;
    target.loadingImg = null;
    target.historyMessageWeChatHintLl = null;
    target.historyMessageWeChatLeftIcon = null;
    target.historyMessageWeChatRightIcon = null;
  }
}
