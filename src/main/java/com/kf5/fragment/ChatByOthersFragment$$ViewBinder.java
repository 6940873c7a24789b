/*
 * Wires the eight TextView fields of ChatByOthersFragment to views in a layout and clears them
 * again. bind looks up each id in source, fails with an error naming the field if the view is
 * absent, and casts it to the field's type. unbind sets every field back to null so the fragment
 * keeps no views after its view is destroyed.
 */
package com.kf5.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrelin.ui.R;

public class ChatByOthersFragment$$ViewBinder<T extends com.kf5.fragment.ChatByOthersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null, so each id here must exist in the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.tvAlbum, "field 'tvAlbum'");
    target.tvAlbum = finder.castView(view, R.id.tvAlbum, "field 'tvAlbum'");
    view = finder.findRequiredView(source, R.id.tvCamera, "field 'tvCamera'");
    target.tvCamera = finder.castView(view, R.id.tvCamera, "field 'tvCamera'");
    view = finder.findRequiredView(source, R.id.tvQuickReply, "field 'tvQuickReply'");
    target.tvQuickReply = finder.castView(view, R.id.tvQuickReply, "field 'tvQuickReply'");
    view = finder.findRequiredView(source, R.id.tvAgentTransfer, "field 'tvAgentTransfer'");
    target.tvAgentTransfer = finder.castView(view, R.id.tvAgentTransfer, "field 'tvAgentTransfer'");
    view = finder.findRequiredView(source, R.id.tvGetSatisfaction, "field 'tvGetSatisfaction'");
    target.tvGetSatisfaction = finder.castView(view, R.id.tvGetSatisfaction, "field 'tvGetSatisfaction'");
    view = finder.findRequiredView(source, R.id.tvVideoChat, "field 'tvVideoChat'");
    target.tvVideoChat = finder.castView(view, R.id.tvVideoChat, "field 'tvVideoChat'");
    view = finder.findRequiredView(source, R.id.tvInviteAgent, "field 'tvInviteAgent'");
    target.tvInviteAgent = finder.castView(view, R.id.tvInviteAgent, "field 'tvInviteAgent'");
    view = finder.findRequiredView(source, R.id.tvChatPrivate, "field 'tvChatPrivate'");
    target.tvChatPrivate = finder.castView(view, R.id.tvChatPrivate, "field 'tvChatPrivate'");
  }

  /**
   * Must clear the same fields that bind sets; a field set in bind but left out here would keep
   * its view referenced.
   */
  @Override public void unbind(T target) {
    target.tvAlbum = null;
    target.tvCamera = null;
    target.tvQuickReply = null;
    target.tvAgentTransfer = null;
    target.tvGetSatisfaction = null;
    target.tvVideoChat = null;
    target.tvInviteAgent = null;
    target.tvChatPrivate = null;
  }
}
