/*
 * Connects ChatActivity's view fields to the widgets of its inflated layout, and clears them again
 * later. bind runs once for each ButterKnife.bind call on the activity. For each of the sixteen
 * ids, it asks the finder for the view inside source, casts that view to the field's declared type
 * and stores it on target. unbind sets the same sixteen fields back to null. bind must therefore
 * run before any code reads these fields, and unbind only after the last such read.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kf5.emojicon.EmojiconEditText;
import com.kf5.view.AudioRecordButton;
import com.kf5.view.ChatListView;

/**
 * The type parameter lets this binder serve ChatActivity and any subclass, because it only touches
 * fields declared on ChatActivity. Those fields must stay non-private for the direct assignments
 * here to compile.
 */
public class ChatActivity$$ViewBinder<T extends com.norrelin.ui.ChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views. The quoted strings only name the field in the error
   * raised when an id is absent or the view has the wrong type. A layout missing any of these ids
   * therefore fails during binding, not later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the single view local: the lookup runs first, then the cast. Both calls
    // carry the same field description, so either failure names the same field.
    view = finder.findRequiredView(source, R.id.chat_back_img, "field 'chatBackImg'");
    target.chatBackImg = finder.castView(view, R.id.chat_back_img, "field 'chatBackImg'");
    view = finder.findRequiredView(source, R.id.chat_user_name, "field 'chatUserName'");
    target.chatUserName = finder.castView(view, R.id.chat_user_name, "field 'chatUserName'");
    view = finder.findRequiredView(source, R.id.chat_control_img, "field 'chatMoreControlImg'");
    target.chatMoreControlImg = finder.castView(view, R.id.chat_control_img, "field 'chatMoreControlImg'");
    view = finder.findRequiredView(source, R.id.chat_listview, "field 'chatListview'");
    target.chatListview = finder.castView(view, R.id.chat_listview, "field 'chatListview'");
    view = finder.findRequiredView(source, R.id.imageChatByVoice, "field 'imageChatByVoice'");
    target.imageChatByVoice = finder.castView(view, R.id.imageChatByVoice, "field 'imageChatByVoice'");
    view = finder.findRequiredView(source, R.id.textviewVoiceHint, "field 'textviewVoiceHint'");
    target.textviewVoiceHint = finder.castView(view, R.id.textviewVoiceHint, "field 'textviewVoiceHint'");
    view = finder.findRequiredView(source, R.id.chat_with_text, "field 'chatWithEditText'");
    target.chatWithEditText = finder.castView(view, R.id.chat_with_text, "field 'chatWithEditText'");
    view = finder.findRequiredView(source, R.id.imageChatByEmoji, "field 'imageChatByEmoji'");
    target.imageChatByEmoji = finder.castView(view, R.id.imageChatByEmoji, "field 'imageChatByEmoji'");
    view = finder.findRequiredView(source, R.id.layout_edittext_and_emoji, "field 'layoutEdittextAndEmoji'");
    target.layoutEdittextAndEmoji = finder.castView(view, R.id.layout_edittext_and_emoji, "field 'layoutEdittextAndEmoji'");
    view = finder.findRequiredView(source, R.id.imageChatByOthers, "field 'imageChatByOthers'");
    target.imageChatByOthers = finder.castView(view, R.id.imageChatByOthers, "field 'imageChatByOthers'");
    view = finder.findRequiredView(source, R.id.textviewSendMsg, "field 'textviewSendMsg'");
    target.textviewSendMsg = finder.castView(view, R.id.textviewSendMsg, "field 'textviewSendMsg'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'layoutRootView'");
    target.layoutRootView = finder.castView(view, R.id.root_view, "field 'layoutRootView'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
    target.layoutContainer = finder.castView(view, R.id.layout_container, "field 'layoutContainer'");
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_layout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.chatComponentContainer, "field 'chatComponentContainer'");
    target.chatComponentContainer = finder.castView(view, R.id.chatComponentContainer, "field 'chatComponentContainer'");
  }

  /**
   * Clearing every field drops the activity's references into the widget tree. After this, any use
   * of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.chatBackImg = null;
    target.chatUserName = null;
    target.chatMoreControlImg = null;
    target.chatListview = null;
    target.imageChatByVoice = null;
    target.textviewVoiceHint = null;
    target.chatWithEditText = null;
    target.imageChatByEmoji = null;
    target.layoutEdittextAndEmoji = null;
    target.imageChatByOthers = null;
    target.textviewSendMsg = null;
    target.layoutRootView = null;
    target.topLayout = null;
    target.layoutContainer = null;
    target.bottomLayout = null;
    target.chatComponentContainer = null;
  }
}
